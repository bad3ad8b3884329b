/*
 * The popup stays empty until bind builds its content in code: a line naming the two languages and
 * a tappable settings line. bind also stores the screen, flow type and auto-translation flag and
 * hooks up the callbacks, so bind must run before show.
 */
package app.autotranslate

import analytics.AnalyticsTracker
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.cache.resources.TranslationLanguages
import com.evsanor.zubeteandroid.R

/**
 * The popup under a translated text's badge: it names the languages the text was translated
 * from and to, and offers the translation settings; closing it tells the callbacks too.
 */
class FeedbackPopup(private val context: Context) :
    PopupWindow(context, null, 0) {

    /** What the popup's host hears from its buttons. */
    interface Listener {
        fun onFeedbackClick() {}
        fun onConfirm() {}
        fun onDismiss() {}
    }

    interface Callbacks {
        fun onCloseRequested()
        fun onOpenRequested()
    }

    var screen: FeedbackScreen? = null
    var flowType: AnalyticsTracker.FlowType? = null
    var isAutoTranslation = false

    /**
     * Being both focusable and outside-touchable lets a tap outside the popup, or the back key,
     * dismiss it, and that dismissal reaches onCloseRequested.
     */
    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }

    fun bind(
        original: TranslationLanguages.Language,
        translated: TranslationLanguages.Language?,
        screen: FeedbackScreen,
        flowType: AnalyticsTracker.FlowType,
        isAutoTranslation: Boolean,
        callbacks: Callbacks
    ) {
        this.screen = screen
        this.flowType = flowType
        this.isAutoTranslation = isAutoTranslation
        // Converts sixteen density-independent pixels to pixels: a density of 2.0 gives 32 and a
        // density of 1.5 gives 24.
        val padding = context.resources.displayMetrics.density.times(16).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                // Without a translated language the target name is left empty.
                text = context.getString(R.string.pref_auto_translate_from_to_option, original.displayName, translated?.displayName ?: "")
            })
            addView(TextView(context).apply {
                setText(R.string.pref_auto_translate_title)
                setPadding(0, padding, 0, 0)
                setOnClickListener {
                    // dismiss runs the dismiss listener first, so the host hears onCloseRequested
                    // and then onOpenRequested.
                    dismiss()
                    callbacks.onOpenRequested()
                }
            })
        }
        contentView = content
        // Each bind replaces both the content and this listener, so only the latest callbacks are
        // told.
        setOnDismissListener { callbacks.onCloseRequested() }
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
