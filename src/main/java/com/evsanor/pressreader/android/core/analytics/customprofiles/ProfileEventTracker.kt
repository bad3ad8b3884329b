package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.rxjava3.core.Observable
import issue.layout.Article
import issue.layout.Issue
import rq.i_2
import timber.log.Timber

@SuppressLint("CheckResult")
class ProfileEventTracker(context: Context) {
    val profileManager = ProfileManager(context)

    fun trackArticle(article: Article): Observable<EventTracker> {
        val issue = article.issue
        val ids = article.relatedIds
        // Related ids take precedence over the issue; an issue without a cid falls through to the
        // empty fallback.
        return when {
            ids != null -> Observable.l(ids).j(profileManager::getArticleTracker)
            issue?.cid != null -> getIssueTracker(issue)
            else -> i_2.b as Observable<EventTracker>
        }
    }

    fun getIssueTracker(issue: Issue): Observable<EventTracker> {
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
                        }, { Timber.e(it) })
    }

    /**
     * The page number is sent as text in the "{page}" placeholder, for example 3 becomes "3".
     */
    fun logPagePreview(page: Int, issue: Issue) {
        val tracker = getIssueTracker(issue)

        tracker
                .q({
                    it.track("pageview.preview", issue, "{page}" to page.toString())
                }, { Timber.e(it) })
    }
}
