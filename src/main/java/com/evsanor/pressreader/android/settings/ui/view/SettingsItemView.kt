package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One row of the settings screen: a title (the layout's android:title), an optional description and, for switches, a check box.
 * A click on the row toggles its check box, or runs the row's click listener.
 */
class SettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)
    private val descriptionView = TextView(context)
    private val checkBox = CheckBox(context)
    private var checkedListener: ((Boolean) -> Unit)? = null
    /** What a click on the row does when it has no check box. */
    var clickAction: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(descriptionView)
        addView(checkBox)
        descriptionView.visibility = GONE
        checkBox.visibility = GONE
        checkBox.setOnCheckedChangeListener { _, checked -> checkedListener?.invoke(checked) }
        setOnClickListener { if (checkBox.visibility == VISIBLE) checkBox.toggle() else clickAction?.invoke() }
        // The row's title is the layout's android:title.
        attrs?.let { context.obtainStyledAttributes(it, intArrayOf(android.R.attr.title)) }?.run {
            setTitle(getText(0))
            recycle()
        }
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setDescription(description: CharSequence?) {
        descriptionView.text = description
        descriptionView.visibility = if (description.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setChecked(checked: Boolean) {
        checkBox.visibility = VISIBLE
        checkBox.isChecked = checked
    }

    /** Changes the check box without telling the listener. */
    fun setCheckedSilently(checked: Boolean) {
        val listener = checkedListener
        checkedListener = null
        setChecked(checked)
        checkedListener = listener
    }

    fun setCheckBoxChangedListener(listener: (Boolean) -> Unit) {
        checkBox.visibility = VISIBLE
        checkedListener = listener
    }

    fun setItemClickListener(listener: (View) -> Unit) {
        clickAction = { listener(this) }
    }

    /** A disabled row shows greyed out and ignores clicks. */
    fun setSettingEnabled(enabled: Boolean) {
        isEnabled = enabled
        titleView.isEnabled = enabled
        descriptionView.isEnabled = enabled
        checkBox.isEnabled = enabled
    }
}
