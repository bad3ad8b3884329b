/*
 * Observer callback for the publication details screen that reacts to any non-null Boolean,
 * whether true or false. It resets the view model's isFavoriteChanged to null and then shows an
 * auto-download alert styled with the info dialog theme. The positive button (include supplements)
 * hands the fragment to LogoutDialogListener with 2, and the negative button (maybe later) hands
 * it to CleanupDialogListener with 1.
 */
package app.details.observers

import accounts.CleanupDialogListener
import accounts.LogoutDialogListener
import android.app.AlertDialog
import android.view.ContextThemeWrapper
import com.evsanor.zubeteandroid.R

internal class AutoDownloadDialogLambda(
    private val fragment: PublicationDetailsFragment
) : (Boolean?) -> Unit {

    override fun invoke(autoDownloaded: Boolean?) {
        // A null emission does nothing, so only a real value opens the dialog.
        autoDownloaded?.let {
            fragment.viewModel.isFavoriteChanged.value = null
            AlertDialog.Builder(
                ContextThemeWrapper(
                    fragment.activity,
                    R.style.Theme_Pressreader_Info_Dialog_Alert
                )
            ).setTitle(R.string.auto_download)
                .setMessage(R.string.new_issues_will_be_automatically_downloaded)
                .setPositiveButton(
                    R.string.include_supplements,
                    LogoutDialogListener(fragment, 2)
                )
                .setNegativeButton(R.string.maybe_later, CleanupDialogListener(fragment, 1))
                .show()
        }
    }
}
