/*
 * ArrayAdapter for SearchResultsArticlesAdapter sort options whose drop-down rows highlight the
 * one at the selected position and share one background colour. The IntRef is read on every call,
 * so a change made elsewhere takes effect the next time rows are drawn.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evsanor.zubeteandroid.R
import kotlin.jvm.internal.Ref

class SortingSpinnerAdapter(list: List<SearchResultsArticlesAdapter.SortOption>,
                            private val selectedPosition: Ref.IntRef,
                            private val selectedTextColor: Int,
                            private val backgroundColor: Int, context: Context) : ArrayAdapter<SearchResultsArticlesAdapter.SortOption>(context, R.layout.sorting_spinner_item, list) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val textView = view.findViewById<TextView>(android.R.id.text1)

        // Only the chosen row gets the highlight colour. Other rows get back the text colours
        // the row view had before it was ever highlighted.
        val defaultColors = (textView.tag as? ColorStateList) ?: textView.textColors.also { textView.tag = it }
        // Example: with the ref holding 1, row 1 gets selectedTextColor while rows 0 and 2 get
        // their cached colours.
        if (position == selectedPosition.element) {
            textView.setTextColor(selectedTextColor)
        } else {
            textView.setTextColor(defaultColors)
        }

        // Applied to every row, selected or not, so the whole drop-down has one background.
        textView.setBackgroundColor(backgroundColor)

        return view
    }

}
