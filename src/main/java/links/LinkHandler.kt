package links

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import app.authorization.AuthorizationPrompt

/** Link clicks in a text that go to the app instead of a browser. */
object LinkHandler {
    /** A movement method that hands a tapped link's URL to listener. */
    @JvmStatic
    fun create(listener: AuthorizationPrompt.AuthorizationListener): MovementMethod = object : LinkMovementMethod() {
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val layout = widget.layout
                val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
                val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
                val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
                if (span != null) {
                    listener.onAuthorizationResult(span.url)
                    return true
                }
            }
            return super.onTouchEvent(widget, buffer, event)
        }
    }

    /** Told the URL of a tapped link. */
    interface OnLinkClickListener {
        fun onLinkClick(url: String?)
    }
}
