/*
 * Turns a click into a back or dismiss step chosen by kind: kinds 0 and 1 pass a back press to the
 * hosting activity, and any other kind closes a purchase popup.
 */
package account

import android.view.View
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import app.navigation.BaseRouter
import app.ui.BookPurchasePopup

class BackClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val c = target as ProductListFragment
                c.getActivity()?.onBackPressed()
            }
            1 -> {
                val c = target as PageViewToolbar
                BaseRouter.getActivity(c.context)
                    ?.onBackPressed()
            }
            else -> {
                val c = target as BookPurchasePopup
                // The listener hears onDismiss before the popup itself is dismissed.
                c.listener?.onDismiss()
                c.dismiss()
            }
        }
    }
}
