/*
 * Acts on the first click only: the shared flag is checked and then set to block repeats, the
 * dialog closes, and then the owner's retry callback runs if one is set.
 */
package app.account

import android.content.DialogInterface

class ConfirmDialogListener(flag: ValueHolder<Boolean>, owner: ConnectionErrorPresenter) : DialogInterface.OnClickListener {
    private val mConfirmed = flag
    private val mOwner = owner
    override fun onClick(di : DialogInterface, i : Int) {
        if (!mConfirmed.value) {
            mConfirmed.value = true
            di.dismiss()
            if (mOwner.retryCallback != null) {
                mOwner.retryCallback!!.onRetry()
            }
        }
    }
}
