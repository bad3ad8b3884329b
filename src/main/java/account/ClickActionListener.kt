/*
 * Routes a click to a forward action picked by kind, casting the fragment to the type that kind
 * needs. A cast that does not match throws ClassCastException at click time.
 */
package account

import account.AccountsIntentBase.ShowBackAction
import android.view.View
import app.about.AboutFragment
import app.about.AboutEvent
import app.fragments.FreeTrialExpiredFragment
import app.viewer.BaseFragment2

class ClickActionListener(private val target: BaseFragment2, private val kind: Int) : View.OnClickListener {
    override fun onClick(it: View?) {
        when(kind) {
            0 -> {
                val fragment = target as AccountDetailsFragment
                fragment.dispatchAction(ShowBackAction)
            }
            1 -> {
                val fragment = target as FreeTrialExpiredFragment
                // The same button skips once the trial has expired and subscribes otherwise; a
                // null listener makes either branch do nothing.
                if (fragment.isFreeTrialExpired) {
                    fragment.listener?.onSkip()
                } else {
                    fragment.listener?.onSubscribe()
                }
            }
            else -> {
                // Any kind except 0 and 1 reaches this branch, so target must be an AboutFragment.
                val it = target as AboutFragment
                it.aboutViewModel.onEvent(AboutEvent.OnBackClicked)
            }
        }

    }
}
