package tips

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import threading.MainHandler

/**
 * Tips shown once over a screen: the tips still pending are bound into the bottom sheet and shown
 * in a popup over the whole window; when it is dismissed they are marked as shown.
 */
abstract class DialogHolder(private val activity: Activity, private val bottomSheet: View) {
    val popup = PopupWindow(bottomSheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

    /** Shows the tips; posted by showDelayed. */
    val tooltipTrigger = Runnable { show() }

    /** The tips not shown yet. */
    open fun pendingTips(): List<String> = emptyList()

    abstract fun markTipsShown(tips: List<String>)

    abstract fun bindTips(bottomSheet: View, tips: List<String>)

    fun showDelayed(delayMs: Long) {
        MainHandler.get().removeCallbacks(tooltipTrigger)
        MainHandler.get().postDelayed(tooltipTrigger, delayMs)
    }

    fun show() {
        val tips = pendingTips()
        if (tips.isEmpty() || activity.isFinishing || popup.isShowing) return
        bindTips(bottomSheet, tips)
        popup.setOnDismissListener { markTipsShown(tips) }
        bottomSheet.setOnClickListener { popup.dismiss() }
        popup.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
    }
}
