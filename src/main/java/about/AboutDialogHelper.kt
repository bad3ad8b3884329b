/*
 * Shows a modal dialog titled with the app name whose message fills the version caption with the
 * app name and the installed version name; the caller's listener runs whenever the dialog closes,
 * OK button included.
 */
package about

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.evsanor.zubeteandroid.R

/** The "about" dialog: the app's name and version. */
object AboutDialogHelper {
    @JvmStatic
    fun showAboutDialog(activity: Activity, dismissListener: DialogInterface.OnDismissListener?) {
        // Reads the version of the app's own installed package, with flags 0 since no extra
        // package details are needed.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(R.string.app_name)
            .setMessage(activity.getString(R.string.pref_version_caption, activity.getString(R.string.app_name), version))
            .setPositiveButton(R.string.btn_ok, null)
            .setOnDismissListener(dismissListener)
            .show()
    }
}
