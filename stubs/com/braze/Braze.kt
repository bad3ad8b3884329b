// Stand-in for the Braze SDK (com.braze:android-sdk-ui): one instance a process that keeps the
// current user, custom events and the advertising id in memory instead of sending them.
package com.braze

import android.content.Context
import com.braze.models.outgoing.BrazeProperties
import java.util.concurrent.CopyOnWriteArrayList

class Braze private constructor() {
    val customEvents = CopyOnWriteArrayList<Pair<String, BrazeProperties?>>()
    var currentUser: BrazeUser? = null
        private set
    var googleAdvertisingId: String? = null
        private set
    /** The push token the app hands over; Braze sends its pushes to it. */
    var registeredPushToken: String? = null

    fun logCustomEvent(name: String, properties: BrazeProperties?) {
        customEvents.add(name to properties)
    }

    fun changeUser(userId: String) {
        if (currentUser?.userId != userId) currentUser = BrazeUser(userId)
    }

    fun setGoogleAdvertisingId(id: String, limitAdTracking: Boolean) {
        googleAdvertisingId = if (limitAdTracking) null else id
    }

    companion object {
        private val instance = Braze()

        @JvmStatic
        fun getInstance(context: Context): Braze = instance
    }
}
