/*
 * Runs the positive action's callback, if one is set, when the positive button is clicked.
 */
package app.account

import android.content.DialogInterface

class PositiveClickListener(private val event: ErrorEvent) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        event.positiveAction.callback?.run()
    }
}
