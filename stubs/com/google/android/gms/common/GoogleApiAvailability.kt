// Stand-in for Google Play services' GoogleApiAvailability (not served by Maven Central): Play
// services are absent on this machine; it keeps the default notification channel it is given.
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    var defaultNotificationChannelId: String? = null
        private set

    /** ConnectionResult.SERVICE_MISSING (1): there are no Play services here. */
    fun isGooglePlayServicesAvailable(context: Context): Int = 1

    fun setDefaultNotificationChannelId(context: Context, channelId: String) {
        defaultNotificationChannelId = channelId
    }

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
