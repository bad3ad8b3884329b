/*
 * Handles a click on a Main activity dialog by closing the dialog and then showing the
 * authorization dialog, whichever button was pressed.
 */
package app.main

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main

class MainExitDialogClickListener(activity: Main) : DialogInterface.OnClickListener {
    val activity: Main = activity
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.showAuthorizationDialog()
    }
}
