/*
 * Compound view that inflates a progress indicator, a message text and a button into itself and
 * switches them among three states: hidden, loading with an optional message, and message with an
 * optional button. Each state method sets the visibility of all three children, so the last call
 * fully decides what shows. With the hideOnEmpty attribute set, the container itself goes GONE on
 * hide and comes back on either show method; otherwise only the children change.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.evsanor.zubeteandroid.R
import extensions.getLayoutInflater

open class LoadingStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    var progress: View
    var text: TextView
    var button: View
    /**
     * Read from the superclass init block, so an override runs before the subclass's own fields
     * are initialized and should return a constant resource id.
     */
    open val layoutResId: Int
        @LayoutRes
        get() = R.layout.loading_status_view

    private var hideOnEmpty = false

    init {
        context.getLayoutInflater().inflate(layoutResId, this)
        progress = findViewById(R.id.loading_status_view_progress)
        text = findViewById(R.id.loading_status_view_text)
        button = findViewById(R.id.loading_status_view_button)

        applyAttributes(attrs)
    }

    fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val a = context
                .obtainStyledAttributes(it, R.styleable.LoadingStatusView, 0, 0)
            // Indexes 1 and 0 must match the attribute order of the LoadingStatusView styleable; a
            // missing text attribute sets null text.
            findViewById<TextView>(R.id.loading_status_view_text)?.text = a.getString(1)
            hideOnEmpty = a.getBoolean(0, false)
            a.recycle()
        }
    }

    fun hide() {
        if (hideOnEmpty) {
            visibility = View.GONE
        }
        progress.visibility = View.GONE
        text.visibility = View.GONE
        // The text is cleared as well as hidden, so a later showMessage with null leaves no stale
        // message behind.
        text.text = null
        button.visibility = View.GONE
    }

    fun showMessage(message: String? = null) {
        if (hideOnEmpty) {
            visibility = View.VISIBLE
        }
        progress.visibility = View.VISIBLE
        text.visibility = if (message == null) View.GONE else View.VISIBLE
        text.text = message
        button.visibility = View.GONE
    }

    fun showMessageWithButton(message: String?, isButtonShown: Boolean = false) {
        if (hideOnEmpty) {
            visibility = View.VISIBLE
        }
        progress.visibility = View.GONE
        text.visibility = if (message != null) View.VISIBLE else View.GONE
        text.text = message
        button.visibility = if (isButtonShown) View.VISIBLE else View.GONE
    }
}
