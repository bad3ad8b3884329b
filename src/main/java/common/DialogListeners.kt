package common

import android.content.DialogInterface

/** Shared dialog button listeners. */
object DialogListeners {
    @JvmField
    val dismiss = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
}
