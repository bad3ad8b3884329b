/*
 * Turns a click in BookCategoryAdapter into a FilterViewListener call on PublicationsFilterView,
 * passing on the picked genre and its filter.
 */
package com.evsanor.pressreader.android.publications.view

import app.store.ui.BookCategoryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory

/** Passes book genre picks to the filter view's listener. */
internal class BookCategoryListener(val view: PublicationsFilterView) : BookCategoryAdapter.OnCategoryClickListener {
    override fun onCategoryClick(category: BookCategory, filter: NewspaperFilter) {
        // The view's listener is read at each click, so a listener set later is used; with none
        // set, the pick is dropped.
        view.listener?.onBookCategorySelected(category, filter)
    }
}
