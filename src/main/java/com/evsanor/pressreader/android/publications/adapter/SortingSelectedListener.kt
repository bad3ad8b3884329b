/*
 * Handles a spinner sort choice: it records the position, then, if the view model is still
 * reachable and the sorting differs from the repository's article filter, stores it and pushes the
 * current article search params to start a new search.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class SortingSelectedListener (private val spinnerAdapter: SortingSpinnerAdapter,
                               private val selectedPosition: Ref.IntRef,
                               private val articlesAdapter: SearchResultsArticlesAdapter) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // A position with no item ends here, leaving the stored position unchanged.
        val sorting = spinnerAdapter.getItem(position)?.sorting ?: return
        selectedPosition.element = position
        val viewModel = articlesAdapter.viewModelRef.get() ?: return
        if (sorting != viewModel.searchRepository.articleFilter) {
            viewModel.searchRepository.articleFilter = sorting
            viewModel.searchRepository.articleParamsTrigger.onNext(viewModel.searchRepository.searchArticleParams)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

}
