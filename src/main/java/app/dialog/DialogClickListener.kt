/*
 * Handles dialog button clicks by kind: kind 0 closes a gifted issue screen, kind 1 cancels an
 * authorization request, kind 2 runs a given callback, and any other kind clears the data chosen
 * from a settings list. The index of the clicked button is never used.
 */
package app.dialog

import android.app.ActivityManager
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.getSystemService
import app.auth2.AuthorizationPresenter
import app.settings.allviewmodel.SettingsFragment

// One listener class serving several dialogs; kind selects the action.
class DialogClickListener(private val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, p1: Int) {
        when (kind) {
            0 -> with(target as GiftedIssueCampaignFragment) {
                di?.cancel()
                finish()
            }
            1 -> with(target as AuthorizationPresenter) {
                di?.cancel()
                cancelRequest()
            }
            2 -> {
                val f = target as () -> Unit
                f.invoke()
            }
            else -> with(target as SettingsFragment) {
                // The selected list item decides how much local data is cleared.
                when ((di as AlertDialog).listView.checkedItemPosition) {
                    // Position 0 clears the cache, position 1 also resets the stored settings, and
                    // position 2 wipes all of the app's data through ActivityManager. With no item
                    // checked the position is -1, so nothing is cleared, yet the dialog still
                    // closes.
                    0 -> viewModel.clearCache()
                    1 -> with(viewModel) {
                        clearCache()
                        settingsRepo.reset()
                    }
                    2 -> requireContext().getSystemService<ActivityManager>()?.clearApplicationUserData()
                }
                di.dismiss()
            }
        }
    }
}
