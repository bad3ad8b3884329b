package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.zubeteandroid.R

/**
 * The title row of a publications section; with an arrow it opens the section when clicked.
 */
class PublicationsHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface Listener {
        fun onClick() {}
        fun onAction() = onClick()
    }

    @JvmField
    var listener: Listener? = null

    var title: String? = null
        private set

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.publications_header_view, this)
        setOnClickListener { listener?.onAction() }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Shows the section title, with the arrow of a section that opens when showArrow is set. */
    fun bindTitle(title: String?, showArrow: Boolean) {
        this.title = title
        findViewById<TextView>(R.id.section_name).text = title
        findViewById<View>(R.id.section_arrow).visibility = if (showArrow) View.VISIBLE else View.GONE
    }
}
