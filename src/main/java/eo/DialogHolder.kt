package eo

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import threading.MainHandler

/** A small popup over a screen, shown around [contentView], that can be hidden after a delay. */
open class DialogHolder(@JvmField val contentView: View) {
    @JvmField
    val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    @JvmField
    val hideTask = Runnable { if (popupWindow.isShowing) popupWindow.dismiss() }

    /** Hides the popup [delayMs] from now; a later call replaces an earlier one. */
    fun hideAfter(delayMs: Long) {
        MainHandler.get().removeCallbacks(hideTask)
        MainHandler.get().postDelayed(hideTask, delayMs)
    }

    /** Preference keys of the tips the popup shows; set to true once it is dismissed. */
    @JvmField
    var keys: ArrayList<String>? = null
}
