/*
 * Runs the close callback on any button click and then dismisses the dialog; which button was
 * pressed is ignored.
 */
package app.books.flow

import android.content.DialogInterface

internal class DialogCloseListener(private val onClose: () -> Unit) : DialogInterface.OnClickListener {
  override fun onClick(dialogInterface: DialogInterface, i: Int) {
    onClose()
    dialogInterface.dismiss()
  }
}
