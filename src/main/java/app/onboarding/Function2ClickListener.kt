/*
 * Dialog button handler. Kind 0 dismisses the dialog. Any other kind passes the dialog and the
 * pressed button to the stored two-argument function and leaves dismissal to that function.
 */
package app.onboarding

import android.content.DialogInterface

class Function2ClickListener: DialogInterface.OnClickListener {
    val listener: Any?
    val kind: Int

    constructor(listener: Any?, kind: Int){
        this.listener = listener
        this.kind = kind
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if(this.kind == 0){
            dialog.dismiss()
        }else {
            (listener as Function2<DialogInterface, Int, Any?>).invoke(dialog, which)
        }
    }
}
