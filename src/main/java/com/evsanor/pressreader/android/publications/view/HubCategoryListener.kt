/*
 * Turns a click in HubCategoryAdapter into a category filter change on PublicationsFilterView's
 * listener.
 */
package com.evsanor.pressreader.android.publications.view

import app.catalog6.Category
import app.store.ui.HubCategoryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** Passes category picks to the filter view's listener. */
class HubCategoryListener(val view: PublicationsFilterView) : HubCategoryAdapter.OnHubCategoryClickListener {
    override fun onHubCategoryClick(category: Category, filter: NewspaperFilter?) {
        // The filter may be null here; it is passed on unchanged as the parent filter, and nothing
        // happens if no listener is set.
        view.listener?.onCategoryFilterChanged(category, filter)
    }
}
