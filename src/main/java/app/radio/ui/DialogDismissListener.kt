/*
 * Dismisses the dialog and then finishes the owning radio fragment, whichever button was pressed.
 */
package app.radio.ui

import android.content.DialogInterface

class DialogDismissListener(private val owner: RadioFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, p: Int) {
        dialog.dismiss()
        owner.finish()
    }
}
