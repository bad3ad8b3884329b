/*
 * Stores one boolean, the push notification choice, in a private preferences file; getInstance
 * wraps the app container's context in a new object on each call.
 */
package notifications

import android.content.Context
import app.di4.AppContainer

/** Whether the reader wants push notifications; kept with the app's settings. */
class PushNotificationSettings private constructor(private val context: Context) {

    private val prefs get() = context.getSharedPreferences("push_notification_settings", Context.MODE_PRIVATE)

    val isSubscribed: Boolean
        get() = prefs.getBoolean(KEY_SUBSCRIBED, false)

    fun setSubscribed(subscribed: Boolean) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        prefs.edit().putBoolean(KEY_SUBSCRIBED, subscribed).apply()
    }

    companion object {
        private const val KEY_SUBSCRIBED = "subscribed"

        @JvmStatic
        fun getInstance(): PushNotificationSettings = PushNotificationSettings(AppContainer.peekInstance().context)
    }
}
