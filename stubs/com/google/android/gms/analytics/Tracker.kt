// Stand-in for Google Analytics' Tracker (not served by Maven here): values set on it go into every
// later hit, and sent hits are kept in memory.
package com.google.android.gms.analytics

class Tracker internal constructor(val trackingId: String) {
    private val values = HashMap<String, String>()
    val sentHits = ArrayList<Map<String, String>>()
    var autoActivityTracking = false
        private set

    fun set(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    fun get(key: String): String? = values[key]

    fun enableAutoActivityTracking(enabled: Boolean) {
        autoActivityTracking = enabled
    }

    fun send(params: Map<String, String>) {
        sentHits.add(values + params)
    }
}
