/*
 * Lays out search suggestions in a grid of two columns built in code; SearchSuggestionsSpanLookup
 * sets how many columns each item takes, and setSuggestions hands the new list to
 * SearchSuggestionsUpdater together with this view.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.SuggestionItem
import app.layout2.SearchSuggestionsSpanLookup
import app.layout2.SearchSuggestionsUpdater
import app.store.ui.SuggestionView

/**
 * Two-column list of search suggestions under the search field; titles span both columns.
 */
class SearchSuggestionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Callback {
        fun onSuggestionSelected(name: String, isChannel: Boolean)
        fun refreshSuggestions()
    }

    var clickedListener: SuggestionView.SuggestionCallback? = null
    var callback: Callback? = null
    val itemsRecycler: RecyclerView = RecyclerView(context)

    init {
        // With two spans per row, an item the lookup gives a span of 2 fills a whole row, and one
        // given 1 shares it.
        itemsRecycler.layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = SearchSuggestionsSpanLookup(this@SearchSuggestionsView)
        }
        // The recycler is the frame's only child and fills it.
        addView(itemsRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the suggestions under their titles. */
    fun setSuggestions(items: List<SuggestionItem>) {
        SearchSuggestionsUpdater(this, items).invoke(this)
    }
}
