package app.ui3

import android.view.View

/** View helpers grouped by topic. */
object ViewCompat {
    object LayoutDirectionCompat {
        /** Sets the view's layout direction (View.LAYOUT_DIRECTION_LTR, RTL, INHERIT or LOCALE). */
        @JvmStatic
        fun setLayoutDirection(view: View, layoutDirection: Int) {
            androidx.core.view.ViewCompat.setLayoutDirection(view, layoutDirection)
        }
    }
}
