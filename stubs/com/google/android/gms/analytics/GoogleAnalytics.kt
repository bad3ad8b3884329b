// Stand-in for Google Analytics for Android (play-services-analytics, not served by Maven here):
// trackers are kept per tracking id and keep the hits they are sent in memory.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {
    private val trackers = HashMap<String, Tracker>()

    @Synchronized
    fun newTracker(trackingId: String): Tracker = trackers.getOrPut(trackingId) { Tracker(trackingId) }

    companion object {
        private val instance = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics = instance
    }
}
