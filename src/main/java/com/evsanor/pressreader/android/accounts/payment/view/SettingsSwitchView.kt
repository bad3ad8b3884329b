/*
 * Builds a settings row from a label, a SwitchCompat and a divider, and sets the label and divider
 * from styled attributes when the row comes from XML. The init block runs before every constructor
 * body, so the views are bound before applyAttributes uses them.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import extensions.layoutInflater
import com.evsanor.zubeteandroid.R
import db.AppModule

class SettingsSwitchView : FrameLayout {

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs)
    }

    var name: TextView
    val switch: SwitchCompat
    var divider: View

    init {
        context.layoutInflater.inflate(R.layout.settings_switch_view, this)
        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let { it ->
            context.obtainStyledAttributes(it, AppModule.baseSettingsViewStyleable, 0, 0).apply {

                // Index 1 holds the label text; if it is absent, getString returns null and the
                // label stays empty.
                name.text = getString(1)

                // Index 0 defaults to false; INVISIBLE keeps the divider's space in the layout.
                if (getBoolean(0, false)) {
                    divider.visibility = View.INVISIBLE
                }

                recycle()
            }
        }
    }
}
