/*
 * Shows an error event as a dialog whose buttons and cancel each run the matching action's
 * callback, and shows nothing for a null or finishing activity.
 */
package app.account

import android.app.Activity
import android.app.AlertDialog

fun ErrorEvent.show2(activity: Activity?) {
    activity?.takeIf { !it.isFinishing }?.let {
        AlertDialog.Builder(it)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveAction.name, PositiveClickListener(this))
                .setNegativeButton(negativeAction.name, NegativeClickListener(this))
                .setOnCancelListener(DialogCancelListener2(this))
                .show()
    }
}
