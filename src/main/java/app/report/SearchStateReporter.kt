package app.report

import android.app.Activity
import analytics.AnalyticsTracker
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Reports the publications search, as the screen shows it, to the analytics trackers: the search
 * text in the publications search context. The filter is the one the results are for.
 */
object SearchStateReporter {
    @Suppress("UNUSED_PARAMETER")
    fun report(activity: Activity, filter: NewspaperFilter, text: String) {
        AppContainer.peekInstance().analytics.onSearchQuery(activity, text, AnalyticsTracker.SearchContext.Publications)
    }
}
