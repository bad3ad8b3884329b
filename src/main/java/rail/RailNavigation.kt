package rail

import analytics.AnalyticsEvents
import app.analytics2.AnalyticsTracker3

/** The navigation bar under a rail of products: its Proceed button is tracked, then handed to the listener. */
class RailNavigation(val analytics: Analytics) {
    var listener: Listener? = null

    fun interface Listener {
        fun onProceed()
    }

    /** Sends rail events through the app's tracker, which files every event under its own category. */
    class Analytics(private val tracker: AnalyticsTracker3) {
        fun trackEvent(category: AnalyticsEvents.Category, action: AnalyticsEvents.Action, label: AnalyticsEvents.Label) {
            tracker.trackEvent(action.name, label.name)
        }
    }
}
