package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evsanor.zubeteandroid.R

/**
 * An article's text as a column of paragraph views. A long press selects one paragraph, which the
 * reader can copy, widen to the whole text or share (see ArticleTextMenuListener).
 */
open class ArticleText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The selected paragraphs, in reading order; empty while nothing is selected. */
    val selection = ArrayList<TextView>()

    init {
        orientation = VERTICAL
    }

    /** Selects the paragraph [anchor] and highlights it. */
    fun startSelection(anchor: TextView) {
        select(anchor)
    }

    /** Selects every paragraph of the text. */
    fun selectAll() {
        clearSelection()
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.let { select(it) }
        }
    }

    fun clearSelection() {
        selection.forEach { it.setBackgroundColor(0) }
        selection.clear()
    }

    /** The selected paragraphs' text, one paragraph a line. */
    val selectedText: String
        get() = selection.joinToString("\n") { it.text }

    fun resolveString(resId: Int): String = context.getString(resId)

    private fun select(view: TextView) {
        selection.add(view)
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_3))
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
