/*
 * Maps a click to one of five actions by kind: showing publications in a product list, refreshing
 * a home fragment's view model, dismissing a simple dialog, handing back navigation to a router
 * fragment, or, for any other kind, dismissing a purchase popup.
 */
package account

import app.about.AboutFragment
import android.view.View
import dialog.SimpleDialog
import app.home.MultipleRssHomeFragment
import app.ui.BookPurchasePopup

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val c = target as ProductListFragment
                c.dispatchAction(PublicationsViewModelContract.Publications)
            }
            1 -> (target as MultipleRssHomeFragment).viewModel.refresh()
            2 -> {
                (target as SimpleDialog).dismiss()
            }
            3 -> {
                val c = target as AboutFragment
                // With no router fragment, the click does nothing.
                c.getRouterFragment()?.handleBack()
            }
            else -> {
                val c = target as BookPurchasePopup
                c.dismiss()
            }
        }
    }
}
