// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): keeps the events, user
// id and user properties it is given in memory instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAnalytics private constructor() {
    val events = CopyOnWriteArrayList<Pair<String, Bundle?>>()
    val userProperties = ConcurrentHashMap<String, String>()
    var userId: String? = null
        private set

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    fun setUserId(id: String?) {
        userId = id
    }

    fun setUserProperty(name: String, value: String?) {
        if (value == null) userProperties.remove(name) else userProperties[name] = value
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
