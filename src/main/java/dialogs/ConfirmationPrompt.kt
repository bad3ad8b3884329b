package dialogs

import android.app.Activity
import android.app.AlertDialog
import com.evsanor.zubeteandroid.R

/** Tells of a failed connection and asks whether to try again. */
object ConfirmationPrompt {
    @JvmStatic
    fun show(activity: Activity, onRetry: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.error_connection)
            .setPositiveButton(R.string.btn_retry) { _, _ -> onRetry() }
            .setNegativeButton(R.string.btn_cancel) { _, _ -> onCancel() }
            .setCancelable(false)
            .show()
    }
}
