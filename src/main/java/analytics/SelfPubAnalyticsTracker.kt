package analytics

import android.app.Activity

/** Self-publishing events, handed only to the trackers that implement this interface. */
interface SelfPubAnalyticsTracker {
    fun onSelfpubEvent(activity: Activity, id: Int, title: String) {}
    fun onSelfPubTitle(id: Int, title: String) {}
}
