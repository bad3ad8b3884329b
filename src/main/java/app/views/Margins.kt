package app.views

import android.view.View
import android.view.ViewGroup

/** Sets the view's top margin in pixels, when its layout params carry margins. */
fun setMarginTop(view: View, top: Int) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = top
    view.layoutParams = params
}
