/*
 * Dismisses the dialog and then runs an action chosen by kind. A kind of 0 calls showLongDialog on
 * a PublicationsFragment2 target; any other value invokes the target as a no-argument function.
 */
package app.details.observers

import android.content.DialogInterface

class DialogClickListener2(
    private val target: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // If target is not a PublicationsFragment2, this cast throws ClassCastException
                // before the dialog is dismissed.
                target as PublicationsFragment2
                dialog.dismiss()
                target.showLongDialog()
            }
            else -> {
                val target = target as () -> Unit
                dialog.dismiss()
                target.invoke()
            }
        }
    }
}
