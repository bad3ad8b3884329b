/*
 * On dialog cancel, hides the fragment's progress dialog first, then calls the wrapped listener if
 * it is non-null.
 */
package app.viewer

import android.content.DialogInterface

class ProgressDialogCancelListener(
    private val fragment: BaseFragment2,
    private val listener: DialogInterface.OnCancelListener?
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        fragment.hideProgressDialog()
        listener?.onCancel(dialog)
    }

}
