package app.main

import app.tracking.Tracker

/**
 * An empty trackers list is the default, so Params() is valid with no trackers.
 */
data class Params(
    val trackers: List<Tracker> = emptyList()
)
