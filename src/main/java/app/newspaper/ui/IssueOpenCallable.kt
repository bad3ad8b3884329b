/*
 * Runs one of two background jobs, chosen by mode, with target cast to the type that branch needs.
 * Mode 0 records that an issue was opened. It reports the open to analytics and subscribes the
 * issue's profile tracker with an open action. It then raises a stored open counter and sends a
 * one-time event once ten opens are reached. Any other mode asks the category loader's service for
 * the titles view with cache ignoring on, and returns the reply element.
 */
package app.newspaper.ui

import app.analytics2.FunctionConsumer
import app.di4.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueOpenAction
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventTracker
import com.evsanor.pressreader.android.core.analytics.customprofiles.SwitchCallback
import com.evsanor.pressreader.android.core.catalog.CategoryLoader
import app.config.UserSettings
import java.util.concurrent.Callable
import logging.Logger
import issue.layout.Issue
import app.prefs.PreferenceUtils
import app.catalog4.ServerRequest

class IssueOpenCallable(val target: Any, val mode: Int) : Callable<Any?> {

    override fun call(): Any? {
        when (mode) {
            0 -> {
                val newspaperView = target as NewspaperView
                // Both the issue and its metadata are force-unwrapped, so a newspaper view without
                // a loaded issue makes call() throw NullPointerException.
                newspaperView.analytics.trackIssueOpen(newspaperView, newspaperView.issue!!)
                val tracker: ProfileEventTracker = newspaperView.profileTracker
                val metadata: Issue = newspaperView.issue!!.metadata!!
                val issueTracker = tracker.getIssueTracker(metadata)
                val openAction = IssueOpenAction(metadata)
                @Suppress("UNCHECKED_CAST")
                val consumer = FunctionConsumer(openAction as (Any?) -> Unit, 1)
                val errorReporter: (Any) -> Any? = { error -> Logger.error(error as Throwable) }
                // Errors from the tracker are only logged; errorReporter casts each error to
                // Throwable before logging it.
                issueTracker.subscribe(consumer, SwitchCallback(errorReporter, 0))
                val userPreferences: UserSettings = AppContainer.peekInstance().getUserPreferences()
                // The counter starts at 0 when absent and rises by one per call, so nine stored
                // opens become 10 here.
                val opensCount = userPreferences.appStatePreferences.getInt("issue_opens_count", 0) + 1
                userPreferences.appStatePreferences.edit().putInt("issue_opens_count", opensCount).apply()
                // The issue_10_opens flag makes the ten-opens event fire once; later opens past 10
                // find the flag set and skip it.
                if (opensCount >= 10 && !userPreferences.appStatePreferences.getBoolean("issue_10_opens", false)) {
                    newspaperView.analytics.trackTenIssueOpens()
                    PreferenceUtils.putBoolean(userPreferences.appStatePreferences, "issue_10_opens", true)
                }
                return Unit
            }
            else -> {
                val loader = target as CategoryLoader
                val request = ServerRequest("get-titles-view", true)
                request.extraXml = "<ignore-cache>true</ignore-cache>"
                request.sendRequestWithDefaultTimeout(loader.service, null)
                // The raw reply element is returned without checking, and the caller is left to
                // read the titles from it.
                return request.currentElement
            }
        }
    }
}
