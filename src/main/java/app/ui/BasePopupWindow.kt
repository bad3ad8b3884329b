package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow

/**
 * A focusable popup that a tap outside closes, drawn with a transparent window background so the
 * content view's own background shows. [onHidden] runs after each dismissal.
 */
open class BasePopupWindow(context: Context) : PopupWindow(context) {

    init {
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        inputMethodMode = INPUT_METHOD_NEEDED
        setOnDismissListener { onHidden() }
    }

    /** Called after the popup was dismissed, by the user or in code. */
    open fun onHidden() {}
}
