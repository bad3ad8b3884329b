/*
 * Sort choice listener that holds the view model weakly and stops acting once it is gone. It saves
 * a new sorting in the repository, but re-runs the article search only when the current query text
 * is non-empty.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import publications.hub.SearchViewModel2

class WeakSortingSelectedListener(private val adapter: SearchSortingSpinnerAdapter,
                                  private val selectedPosition: Ref.IntRef,
                                  private val viewModelRef: WeakReference<SearchViewModel2>) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val sorting = adapter.getItem(position)?.sorting ?: return
        selectedPosition.element = position
        // The position is recorded before this check, so the highlight still follows the choice
        // after the view model has been collected.
        val viewModel = viewModelRef.get() ?: return
        val repository = viewModel.searchRepository
        if (sorting != repository.articleFilter) {
            // A null query text counts as empty: the new filter is saved but no search is
            // triggered.
            val keyword = repository.searchArticleParams.query.queryText ?: ""
            repository.articleFilter = sorting
            if (keyword.isNotEmpty()) {
                repository.articleParamsTrigger.onNext(repository.searchArticleParams)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

}
