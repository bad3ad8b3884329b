/*
 * Handles a dialog button for one of two callers, picked by kind. Kind 0 closes the dialog once
 * per shared flag. Any other kind runs a connection-error presenter for the fragment's activity,
 * with an EventLoader for the fragment and subscription as its completion callback.
 */
package app.account

import android.content.DialogInterface
import app.data2.EventLoader
import app.dialog3.AutodeliveryFragment
import app.subscription3.AutoDeliverySubscription

class DialogActionListener2(private val themeRes: Any, private val modeRes: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di : DialogInterface, i : Int) {
        when (kind) {
            0 -> {
                val orderHelper = themeRes as OrderHelper
                val flag = modeRes as ValueHolder<Boolean>
                // If the activity is finishing, the flag stays unset and the dialog stays open.
                if (!flag.value && !orderHelper.activity.isFinishing) {
                    flag.value = true
                    di.dismiss()
                }

            }
            else -> {
                val mPH = themeRes as AutodeliveryFragment
                val subscription = modeRes as AutoDeliverySubscription
                val presenter = ConnectionErrorPresenter(mPH.activity)
                presenter.completeCallback = EventLoader(mPH, subscription)
                presenter.retryOrShow()
            }
        }
    }

}
