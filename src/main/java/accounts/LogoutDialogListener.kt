/*
 * Picks which dialog's click to handle by caseIndex. The three cases reload the accounts screen,
 * open authorization or web from the gifted-issue campaign and then close it, or rerun the
 * publication download check with true.
 */
package accounts

import android.content.DialogInterface
import app.viewer.BaseFragment2
import app.di4.AppContainer
import app.dialog.GiftedIssueCampaignFragment
import app.details.observers.PublicationDetailsFragment

class LogoutDialogListener(
	private val owner: BaseFragment2,
	private val caseIndex: Int
) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (caseIndex) {
			0 -> {
				val acc = owner as AccountsFragment
				// Here the finishing check comes first, so a finishing fragment gets no
				// ReloadEvent.
				if (acc.isFinishing) return
				dialog.dismiss()

				acc.dispatch(ScreenEvent.ReloadEvent)
			}
			1 -> {

				val camp = (owner as GiftedIssueCampaignFragment)


				AppContainer.peekInstance().favoritesStore.openAuthorizationOrWeb(
					camp.mainRouter,
					null,
					false
				)


				dialog.cancel()
				camp.finish()

			}
			else -> {
				val det = (owner as PublicationDetailsFragment)
				dialog.dismiss()
				det.viewModel.checkDownload(true)
			}
		}
	}
}
