// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): topic
// subscriptions are kept in memory; no token is ever issued on this machine.
package com.google.firebase.messaging

import java.util.concurrent.CopyOnWriteArraySet

class FirebaseMessaging private constructor() {
    val topics = CopyOnWriteArraySet<String>()

    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
