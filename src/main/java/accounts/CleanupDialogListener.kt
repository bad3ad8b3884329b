/*
 * Handles clicks for three different dialogs, chosen by caseIndex. Each branch casts owner to the
 * fragment that case expects, so a mismatched index and owner throws ClassCastException at click
 * time.
 */
package accounts

import android.content.DialogInterface
import app.di4.AppContainer
import app.viewer.BaseFragment2
import com.evsanor.zubeteandroid.R
import app.details.observers.PublicationDetailsFragment
import app.settings.allviewmodel.SettingsFragment
import databinding.FragmentSettingsAllBinding

class CleanupDialogListener(
	private val owner: BaseFragment2,
	private val caseIndex: Int
) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (caseIndex) {
			0 -> {
				val acc = owner as AccountsFragment
				acc.dispatch(ScreenEvent.ItemSelectedEvent)
				// The event is dispatched before this check, so a finishing fragment still gets
				// it; only the dismiss is skipped.
				if (acc.isFinishing) return
				dialog.dismiss()
			}
			1 -> {
				val det = (owner as PublicationDetailsFragment)
				dialog.dismiss()
				det.viewModel.checkDownload(false)
			}
			else -> {
				val fr = owner as SettingsFragment

				// The first entry means "never"
				val n = if (which == 0) -1 else fr.viewModel.retentionDaysOptions[which - 1]
				AppContainer.peekInstance().userPreferences.setCleanupPeriod(n)
				// Any value below one shows the never text, including the -1 stored for the first
				// entry; for example, which = 3 stores retentionDaysOptions[2].
				val cleanup1: String = if (n < 1) {
					fr.getString(R.string.cleanup_never)
				} else {
					fr.getString(
						R.string.keep_back_issues,
						n
					)
				}
				val binding = (fr.binding as FragmentSettingsAllBinding)
				binding.general.itemRemoveIssues.setDescription(cleanup1)
				dialog.dismiss()
			}
		}
	}
}
