/*
 * Dialog button handler that, while the owner's activity is not finishing, dismisses the dialog
 * and opens the full-version install link.
 */
package app.account

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.evsanor.zubeteandroid.R

internal class InstallClickListener(val owner: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // owner must be an OrderHelper; any other type throws ClassCastException here.
        with(owner as OrderHelper) {
            if (activity.isFinishing)
                return
            dialog.dismiss()
            try {
                val uri = activity.getString(R.string.install_fullversion_link)
                var intent: Intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri))
                // When no activity resolves the view intent, a chooser is started instead.
                if (intent.resolveActivity(activity.packageManager) == null) {
                    intent =
                        Intent.createChooser(intent, activity.getString(R.string.install_fullversion))
                }
                activity.startActivity(intent)
            } catch (error: Throwable) {
                // Any failure while starting the activity is logged, not rethrown.
                timber.log.Timber.e(error)
            }
        }
    }
}
