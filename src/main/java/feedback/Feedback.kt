package feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.di4.AppContainer
import logging.Logger

/** Sends feedback from any context: a mail to the customer service address. */
object Feedback {
    @JvmStatic
    fun send(context: Context, subject: String?) {
        val email = AppContainer.peekInstance().appConfiguration.customerService.email
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).apply {
            if (subject != null) putExtra(Intent.EXTRA_SUBJECT, subject)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // No mail app: nothing to open.
            Logger.log(e)
        }
    }
}
