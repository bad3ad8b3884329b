/*
 * Builds an onboarding screen in code. Each add method creates a view, appends it to the vertical
 * layout below the views added before it, and returns it for further changes, so call order is
 * on-screen order. Every child is wrap-content and centred horizontally by the layout's gravity.
 * Margin arguments are pixel values used as given.
 */
package app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.zubeteandroid.R

/**
 * Builds the centred column of the onboarding and consent screens: image, title, texts, switches
 * and buttons, added top to bottom. Text arguments are a string resource id or the text itself.
 */
class OnboardingLayoutBuilder(private val context: Context) {

    val layout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    val root: LinearLayout get() = layout

    /**
     * An Int is read as a string resource id and anything else is shown through toString, so a
     * spanned CharSequence keeps its text but loses its spans.
     */
    private fun text(value: Any): CharSequence = if (value is Int) context.getString(value) else value.toString()

    private fun add(view: View, topMargin: Int, bottomMargin: Int, leftMargin: Int = 0, rightMargin: Int = 0): View {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        layout.addView(view, params)
        return view
    }

    fun addImage(drawable: Int, topPadding: Int = 0, tintColor: Int? = null): ImageView {
        val image = ImageView(context)
        image.setImageResource(drawable)
        tintColor?.let { image.setColorFilter(it, PorterDuff.Mode.SRC_IN) }
        // topPadding is applied as the image's top margin, not as padding.
        add(image, topPadding, 0)
        return image
    }

    fun addTitle(
        title: Any,
        topMargin: Int = 0,
        bottomMargin: Int = 0,
        color: Int? = null,
        verticalMargin: Int? = null,
        titleColor: Int? = null,
        textColor: Int? = null
    ): TextView {
        val view = TextView(context)
        view.text = text(title)
        view.textSize = 22f
        view.gravity = Gravity.CENTER
        (color ?: titleColor ?: textColor)?.let { view.setTextColor(it) }
        // verticalMargin, when given, overrides both topMargin and bottomMargin. For example,
        // verticalMargin 16 with topMargin 8 gives 16 above and 16 below.
        add(view, verticalMargin ?: topMargin, verticalMargin ?: bottomMargin)
        return view
    }

    fun addText(text: Any, topMargin: Int = 0, bottomMargin: Int = 0, color: Int? = null, leftPadding: Int = 0, rightPadding: Int = 0): TextView {
        val view = TextView(context)
        view.text = text(text)
        view.gravity = Gravity.CENTER
        color?.let { view.setTextColor(it) }
        // leftPadding and rightPadding become the text view's side margins, not its padding.
        add(view, topMargin, bottomMargin, leftPadding, rightPadding)
        return view
    }

    fun addDescription(description: Any, verticalMargin: Int = 0, textColor: Int? = null): TextView =
        addText(description, verticalMargin, verticalMargin, textColor)

    fun addSwitch(
        title: CharSequence,
        subtitle: CharSequence?,
        topPadding: Int = 0,
        checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null,
        id: Int = View.NO_ID,
        color: Int? = null
    ): SwitchCompat {
        val switch = SwitchCompat(context)
        switch.id = id
        switch.text = title
        color?.let { switch.setTextColor(it) }
        switch.setOnCheckedChangeListener(checkedChangeListener)
        add(switch, topPadding, 0)
        // A non-empty subtitle is added as a separate centred text view right below the switch, in
        // the same colour; a null or empty subtitle adds nothing.
        if (!subtitle.isNullOrEmpty()) addText(subtitle, 0, 0, color)
        return switch
    }

    fun addButton(
        title: Int,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        action: View.OnClickListener? = null,
        id: Int = View.NO_ID,
        viewId: Int? = null
    ): Button {
        val button = Button(context)
        // viewId, when given, takes precedence over id.
        button.id = viewId ?: id
        button.setText(title)
        button.setOnClickListener(action)
        add(button, marginTop, marginBottom)
        return button
    }

    /** A plain-text button under the main one, such as "maybe later". */
    fun addSecondaryButton(action: View.OnClickListener?, id: Int = View.NO_ID): Button {
        // The borderless style makes this button look like plain text.
        val button = Button(context, null, android.R.attr.borderlessButtonStyle)
        button.id = id
        button.setText(R.string.onboarding_maybe_later)
        button.setOnClickListener(action)
        add(button, 0, 0)
        return button
    }

    fun addSkip(action: View.OnClickListener?, viewId: Int = View.NO_ID): Button {
        val button = addSecondaryButton(action, viewId)
        // Reuses the secondary button and only replaces its text, so it keeps the borderless style
        // and sits directly below the previous view.
        button.setText(R.string.onboarding_authorization_skip)
        return button
    }
}
