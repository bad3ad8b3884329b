package ui

import android.view.View
import android.view.ViewGroup

object LayoutUtils {
    /** Changes the given margins of the view's margin layout params and leaves the others. */
    @JvmStatic
    fun setMargins(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
        view.layoutParams = params
    }
}
