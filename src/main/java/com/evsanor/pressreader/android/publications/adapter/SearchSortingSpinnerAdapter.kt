/*
 * Drop-down adapter for the sort choices that colours the row at the selected position with the
 * highlight colour and gives every row the same background. The position is read from the IntRef
 * at each render, so whoever updates that ref changes which row is highlighted the next time the
 * list is drawn.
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

class SearchSortingSpinnerAdapter(private val selectedPosition: Ref.IntRef, private val selectedTextColor: Int,
                                  private val backgroundColor: Int, context: Context?, list: List<SearchResultsArticlesAdapter2.SortOption?>?) : ArrayAdapter<SearchResultsArticlesAdapter2.SortOption?>(context!!, R.layout.sorting_spinner_item, list!!) {
	override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
		val v = super.getDropDownView(position, convertView, parent)
		val textView = v.findViewById<TextView>(android.R.id.text1)
		// The row's original colours are kept in its tag, so a recycled row that was once
		// highlighted can get its plain colours back.
		val defaultColors = (textView.tag as? ColorStateList) ?: textView.textColors.also { textView.tag = it }
        if (position == selectedPosition.element) {
            textView.setTextColor(selectedTextColor)
        } else {
            textView.setTextColor(defaultColors)
        }
        textView.setBackgroundColor(backgroundColor)
		return v
	}

}
