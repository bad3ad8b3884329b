/*
 * Handles a click on a dialog by dismissing it and then finishing the Main activity, whatever the
 * button.
 */
package app.main

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main

class MainFinishDialogClickListener(activity: Main) : DialogInterface.OnClickListener {
    val activity: Main = activity
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.finish()
    }
}
