/*
 * Dismisses the dialog, then by clickType either calls finishConfirm(false) on an OrderHelper
 * target (type 0) or clears signInDialog on a Main target (any other type); a mismatched target
 * throws ClassCastException.
 */
package app.account

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main

class DialogClickHandler2(val target: Any, val clickType: Int) : DialogInterface.OnClickListener {


    override fun onClick(dialog: DialogInterface, which: Int) {
        when (clickType) {
            0//orderhelper
            -> {
                val helper = target as OrderHelper
                dialog.dismiss()
                helper.finishConfirm(false)
            }
            else//main
            -> {
                val activity = target as Main
                dialog.dismiss()
                activity.signInDialog = null
            }
        }
    }
}
