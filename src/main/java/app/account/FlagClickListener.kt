/*
 * On any button, the first click sets the shared flag, dismisses the dialog and calls retryOrShow;
 * later events on that flag do nothing.
 */
package app.account

import android.content.DialogInterface

class FlagClickListener(val flag: ValueHolder<Boolean>,
                                 val owner: ConnectionErrorPresenter
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (!flag.value) {
            flag.value = true
            dialog.dismiss()
            owner.retryOrShow()
        }
    }
}
