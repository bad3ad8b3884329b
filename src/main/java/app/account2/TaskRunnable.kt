/*
 * Runs one of several actions chosen by kind, casting target and argument to the types that action
 * needs. Kind 0 completes a task source with a messaging token fetched on the calling thread. Kind
 * 1 re-shows a spinner popup that is already open. Kind 2 passes a subscription to a view model.
 * Any other kind shows an image and hides its placeholder.
 */
package app.account2

import android.graphics.drawable.Drawable
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner
import com.evsanor.pressreader.android.reading.seltanix.views.ImageCallback
import logging.Logger
import com.evsanor.pressreader.android.registration.Subscription
import subscriptionmodel.SubscriptionsViewModel
import com.google.android.gms.tasks.TaskCompletionSource

class TaskRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            // blockingGetToken waits for the token, so kind 0 holds whatever thread runs it.
            0 -> (argument as TaskCompletionSource<String?>).setResult((target as FirebaseMessaging).blockingGetToken())
            1 -> {
                val spinner = target as EditTextSpinner
                val anchor = argument as View?
                try {
                    // Only a popup that is already showing is dismissed and shown again. Any
                    // error, including a null anchor, is logged instead of thrown.
                    if (spinner.popup != null && spinner.popup.isShowing) {
                        spinner.popup.dismiss()
                        spinner.popup.show()
                        anchor!!.requestFocus()
                    }
                } catch (error: Throwable) {
                    Logger.logError(error)
                }
            }
            2 -> (target as SubscriptionsViewModel).handleSubscription(argument as Subscription)
            else -> {
                // A null drawable clears the image, and the placeholder is hidden either way.
                val callback = target as ImageCallback
                callback.holder.owner.image.setImageDrawable(argument as Drawable?)
                callback.holder.owner.placeholder.visibility = View.GONE
            }
        }
    }
}
