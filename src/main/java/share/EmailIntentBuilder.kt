package share

import android.app.Activity
import android.content.Intent

/** Builds an e-mail to send from the settings screen and lets the user pick the mail app. */
class EmailIntentBuilder(private val activity: Activity) {
    val intent = Intent(Intent.ACTION_SEND)

    fun start() {
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
