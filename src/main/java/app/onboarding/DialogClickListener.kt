/*
 * Dialog button handler chosen by kind. Kind 0 dismisses the dialog. Any other kind marks first
 * run as done in the app settings, and the stored callback must be Main.
 */
package app.onboarding

import android.content.DialogInterface

import com.evsanor.pressreader.android.oem.Main
import app.di4.AppContainer

class DialogClickListener: DialogInterface.OnClickListener {
    val callback: Any?
    val kind: Int

    constructor(callback: Any?, kind: Int){
        this.callback = callback
        this.kind = kind
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if(this.kind == 0){
            dialog.dismiss()
        } else{
            val activity = callback as Main
            AppContainer.peekInstance().settings.setFirstRun(false)
            // The dialog is dismissed only while the activity is not finishing, and the first-run
            // flag is cleared either way.
            if (!activity.isFinishing) {
                dialog.dismiss()
            }
        }
    }
}
