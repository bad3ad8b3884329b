// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common): the default app that
// hands out its components. Only the members the app calls.
package com.google.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseApp private constructor() {
    @Suppress("UNCHECKED_CAST")
    fun <T> get(component: Class<T>): T = when (component) {
        FirebaseCrashlytics::class.java -> FirebaseCrashlytics.getInstance()
        else -> null
    } as T

    companion object {
        private val app = FirebaseApp()

        @JvmStatic
        fun getInstance(): FirebaseApp = app
    }
}
