package viewutils

import android.view.View

/** Lays out and redraws the view after its content was rebound. */
fun View.updateView() {
    requestLayout()
    invalidate()
}
