/*
 * Runs the negative action's callback, if one is set, when the negative button is clicked.
 */
package app.account

import android.content.DialogInterface

class NegativeClickListener(private val event: ErrorEvent) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        event.negativeAction.callback?.run()
    }
}
