package app.main

import analytics.AnalyticsTracker

/** Trackers that App hands to AppInitializer, registered in this order once the graphs exist. */
class TrackingParams {
    fun interface TrackerFactory {
        fun create(): AnalyticsTracker
    }

    val trackers: MutableList<TrackerFactory> = ArrayList()
}
