/*
 * LinkMovementMethod subclass that, when a listener is set, catches a finger lift on a URLSpan and
 * passes the span's URL to the listener instead of the default link handling. Every other touch
 * goes to LinkMovementMethod. getInstance builds one with its listener already set.
 */
package app.text

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement that hands a tapped link's URL to a listener instead of opening it.
 */
open class ClickableLinkMovementMethod : LinkMovementMethod() {
    interface OnLinkClickListener {
        fun onLinkClick(url: String?)
    }

    var listener: OnLinkClickListener? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val target = listener
        if (target == null || event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }
        // The character under the finger, from the layout line at the touch's y and its x.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val links = buffer.getSpans(offset, offset, URLSpan::class.java)
        if (links.isEmpty()) {
            return super.onTouchEvent(widget, buffer, event)
        }
        // Clearing the selection removes any link highlight left from touch down. When several
        // spans overlap at the offset, the first one returned is used.
        Selection.removeSelection(buffer)
        target.onLinkClick(links[0].url)
        return true
    }

    companion object {
        @JvmStatic
        fun getInstance(listener: OnLinkClickListener): MovementMethod =
            ClickableLinkMovementMethod().also { it.listener = listener }
    }
}
