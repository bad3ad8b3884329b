package com.evsanor.pressreader.android.core.analytics.customprofiles

/** Where a custom analytics profile sends its events: each event is one filled-in url or hit. */
interface ProductEvent {
    fun track(value: String)
}
