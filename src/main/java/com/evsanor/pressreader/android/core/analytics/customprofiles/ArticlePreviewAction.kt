/*
 * Passes an article.preview event, with the article's issue and title, to the given tracker.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import issue.layout.Article

class ArticlePreviewAction(private val article: Article) : (EventTracker) -> Unit {
    override fun invoke(p1: EventTracker) {
        p1.track("article.preview", article.issue, "{articleId}" to article.title)
    }
}
