/*
 * Closes or finishes a screen on click, with kind picking which of four target types target is
 * cast to. A mismatched kind and target throws ClassCastException when the click arrives.
 */
package account

import account.AccountsIntentBase.CloseAction
import android.view.View
import app.viewer.ArticleDetailsFragment
import collections.CollectionsPopupFragment
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView

class FinishClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(it: View?) {
        when (kind) {
            0 -> {
                val it = target as AccountDetailsFragment
                it.dispatchAction(CloseAction)
            }
            1 -> {
                val fragment = target as CollectionsPopupFragment
                fragment.finish()
            }
            2 -> {
                val fragment = target as ArticleDetailsFragment
                fragment.finish()
            }
            else -> {
                val it = target as PublicationsHeaderView
                // When the header view has no listener set, the click is ignored.
                it.listener?.let {
                    it.onAction()
                }
            }
        }

    }
}
