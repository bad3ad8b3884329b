/*
 * Holds the analytics trackers to use, with none by default.
 */
package app.main

import analytics.AnalyticsTracker

data class Params(
    val trackers: List<AnalyticsTracker> = emptyList()
)
