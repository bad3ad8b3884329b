package app.analytics2

import android.content.Context
import android.content.SharedPreferences
import app.messaging.PushListener
import com.braze.Braze
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands every new push token to Braze and remembers the last one; messages are left to the other
 * listeners.
 */
class PushRegistrationListener(private val context: Context, private val prefs: SharedPreferences) : PushListener {
    override fun handleMessage(remoteMessage: RemoteMessage): Boolean = false

    override fun onNewToken(token: String) {
        Braze.getInstance(context).registeredPushToken = token
        prefs.edit().putString("push_token", token).apply()
    }
}
