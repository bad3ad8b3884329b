package app.storage3

import android.content.Context
import android.content.SharedPreferences

/**
 * The session tracker's key-value store: the update functions and readers in this package keep
 * their values in these preferences.
 */
class LocalStorage(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("session_tracking", Context.MODE_PRIVATE)

    fun getPreferences(): SharedPreferences = preferences
}
