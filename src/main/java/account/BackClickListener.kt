/*
 * Routes a click to a back or dismiss step picked by the kind given at construction. Target is
 * cast to the type that kind expects, so a mismatched pair throws ClassCastException only when the
 * view is clicked, not when the listener is built.
 */
package account

import android.view.View
import app.fragments.FreeTrialExpiredFragment
import app.home.MultipleRssHomeFragment
import eo.DialogHolder

class BackClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(it: View?) {
        when(kind) {
            0 -> {
                val it = target as AccountDetailsFragment
                it.dispatchAction(AccountsIntentBase.CloseAction)
            }
            1 -> {
                val it = target as FreeTrialExpiredFragment
                it.listener?.onDismiss()
            }
            2 -> {
                val it = target as MultipleRssHomeFragment
                // Nothing happens when the fragment has no base activity at click time.
                it.activityAsBase?.let { activity ->
                    activity.onBackPressed()
                }
            }
            else -> {
                // Every kind other than 0, 1 or 2 lands here, so target must then be a
                // DialogHolder.
                val it = target as DialogHolder
                it.popupWindow.dismiss()
            }
        }
    }
}
