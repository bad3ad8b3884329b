// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): keeps the
// non-fatal exceptions and log lines it is given in memory instead of sending them.
package com.google.firebase.crashlytics

import java.util.concurrent.CopyOnWriteArrayList

class FirebaseCrashlytics private constructor() {
    val recordedExceptions = CopyOnWriteArrayList<Throwable>()
    val logs = CopyOnWriteArrayList<String>()

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    fun log(message: String) {
        logs.add(message)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
