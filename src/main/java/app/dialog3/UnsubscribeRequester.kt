/*
 * Confirms an unsubscribe when a list item is selected. "Yes" hands the fragment, the subscription
 * and action code 1 to DialogActionListener2, and "No" uses the shared cancel action.
 */
package app.dialog3

import androidx.appcompat.app.AlertDialog

import app.account.DialogActionListener2
import app.subscription3.AutoDeliverySubscription
import ui.orders.PreferenceAdapter

import com.evsanor.zubeteandroid.R

class UnsubscribeRequester(
    private val container: AutodeliveryFragment
) : PreferenceAdapter.SelectionListener {

    override fun onItemSelected(subscription: AutoDeliverySubscription) {
        AlertDialog.Builder(container.requireActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(subscription.title)
            .setMessage(R.string.btn_unsubscribe)
            .setPositiveButton(R.string.btn_yes, DialogActionListener2(
                container,
                subscription,
                1
            ))
            .setNegativeButton(R.string.btn_no, DismissClickListener.CANCEL_ACTION)
            .show()
    }
}
