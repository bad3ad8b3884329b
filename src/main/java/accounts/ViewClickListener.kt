/*
 * Handles clicks for five unrelated views, chosen by caseIndex. Target is typed Any and cast in
 * each branch, so the index must match the object passed in.
 */
package accounts

import android.os.Bundle
import android.view.View
import app.events.ToolbarItem
import app.subscription.PaymentOptionsFragment
import app.translation.CollectionEditDialog
import app.di4.AppContainer
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel

class ViewClickListener(
	private val target: Any,
	private val caseIndex: Int
) : View.OnClickListener {
	override fun onClick(view: View) {

		when (caseIndex) {
			0 -> {
				val acc = target as AccountsFragment


				val fr = acc.containerFragment
				// If containerFragment is null, the click does nothing.
				fr?.handleBack()
			}
			1 -> {
				val fl = target as FlowFragment


				fl.internalListener.onRefresh()
			}
			2 -> {
				val nav = target as NewspaperViewNavigationPanel


				nav.setViewMode(false)
				nav.postAction(ToolbarItem.ToolbarAction.TextView)
			}
			3 -> {
				val frag = target as PaymentOptionsFragment


				// With the user profile disabled, the click does nothing: no route opens and the
				// dialog stack is left as it is.
				if (!AppContainer.peekInstance().appConfiguration.userProfile.enabled)
					return

				AppContainer.peekInstance().favoritesStore.openRoute(
					frag.mainRouter,
					Bundle(),
					-1
				)

				frag.dialogRouter?.popToFirstFragment()
			}
			else -> {
				val col = target as CollectionEditDialog


				// While the label view is showing, a click goes back to the bookmark view rather
				// than closing the dialog.
				if (col.createLabelView.visibility == View.VISIBLE) {
					col.showBookmarkView()
				} else {
					col.close()
				}
			}
		}
	}
}
