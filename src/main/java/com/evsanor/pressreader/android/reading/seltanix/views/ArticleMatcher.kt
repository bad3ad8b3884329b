/*
 * Predicate that accepts an ArticleEvent when its article's title equals the held article's title.
 */
package com.evsanor.pressreader.android.reading.seltanix.views

import issue.layout.Article
import app.events.ArticleEvent

class ArticleMatcher(val article: Article) : (ArticleEvent) -> Boolean {
    override fun invoke(event: ArticleEvent): Boolean {
        return event.article.title == article.title
    }
}
