// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): topic
// subscriptions are kept in memory; no token is ever issued on this machine.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.concurrent.CopyOnWriteArraySet

class FirebaseMessaging private constructor() {
    val topics = CopyOnWriteArraySet<String>()

    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    /** No token is issued here: the task completes with none. */
    fun getToken(): Task<String?> = Task(null)

    fun blockingGetToken(): String? = null

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
