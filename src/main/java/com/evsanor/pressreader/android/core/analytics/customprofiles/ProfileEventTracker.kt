/*
 * Turns an article or issue into a stream of trackers loaded through ProfileManager, then sends
 * one event to each. An article with related ids loads one profile per non-null id at version 0;
 * otherwise an issue with a cid loads its profile list and each listed profile at that profile's
 * version. The log methods subscribe at once and pass any error to Timber, which ends that stream.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.rxjava3.core.Observable
import issue.layout.Article
import issue.layout.Issue
import timber.log.Timber

@SuppressLint("CheckResult")
class ProfileEventTracker(context: Context) {
    val profileManager = ProfileManager(context)

    fun trackArticle(article: Article): Observable<EventTracker> {
        val issue = article.issue
        val ids = article.relatedIds
        return when {
            // Related ids take priority even when the issue has a cid, and an empty id list yields
            // no trackers at all.
            ids != null -> Observable.fromIterable(ids.filterNotNull()).flatMapSingle { id ->
                profileManager.loadProfile(id.toString(), 0, profileManager.profileStore)
            }
            issue?.cid != null -> getIssueTracker(issue)
            else -> Observable.empty()
        }
    }

    fun getIssueTracker(issue: Issue): Observable<EventTracker> {
        return profileManager.loadIssueProfiles(issue)
                .toObservable()
                .flatMapIterable { it }
                .flatMapSingle { profile ->
                    profileManager.loadProfile(profile.id, profile.version, profileManager.profileStore)
                }
    }

    fun logArticleDetailed(article: Article) {
        val tracker = trackArticle(article)

        tracker
                        .subscribe({
                            it.track("article.detailed", article.issue, "{articleId}" to article.title)
                        }, { Timber.e(it) })
    }

    fun logPagePreview(page: Int, issue: Issue) {
        val tracker = getIssueTracker(issue)

        tracker
                .subscribe({
                    it.track("pageview.preview", issue, "{page}" to page.toString())
                }, { Timber.e(it) })
    }
}
