package feedback

import android.app.Activity

/** Sending feedback from a screen: the reader's mail app opens a message to customer service. */
object FeedbackActivity {
    @JvmStatic
    fun startActivity(activity: Activity, subject: String?) = Feedback.send(activity, subject)
}
