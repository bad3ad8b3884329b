package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.annotation.SuppressLint
import android.content.Context
import fq.p_2
import issue.layout.Article
import issue.layout.Issue
import rq.i_2
import rw.a_2

@SuppressLint("CheckResult")
class ProfileEventTracker(context: Context) {
    val profileManager = ProfileManager(context)

    fun trackArticle(article: Article): p_2<EventTracker> {
        val issue = article.issue
        val ids = article.relatedIds
        // Related ids take precedence over the issue; an issue without a cid falls through to the
        // empty fallback.
        return when {
            ids != null -> p_2.l(ids).j(profileManager::getArticleTracker)
            issue?.cid != null -> getIssueTracker(issue)
            else -> i_2.b as p_2<EventTracker>
        }
    }

    fun getIssueTracker(issue: Issue): p_2<EventTracker> {
        return profileManager.issueProfiles(issue)
                .E()
                .j(ProfileListTransform.FLATTEN)
                .j(profileManager::getIssueTracker)
    }

    /**
     * Failures are passed to the error reporter rather than thrown, so logging never interrupts
     * the caller.
     */
    fun logArticleDetailed(article: Article) {
        val tracker = trackArticle(article)

        tracker
                        .q({
                            it.track("article.detailed", article.issue, "{articleId}" to article.title)
                        }, { a_2.a.d(it) })
    }

    /**
     * The page number is sent as text in the "{page}" placeholder, for example 3 becomes "3".
     */
    fun logPagePreview(page: Int, issue: Issue) {
        val tracker = getIssueTracker(issue)

        tracker
                .q({
                    it.track("pageview.preview", issue, "{page}" to page.toString())
                }, { a_2.a.d(it) })
    }
}
