/*
 * Forwards a category pick from the category grid to the filter view's listener, passing a
 * field-by-field copy of the filter in place of the filter itself. Nothing is sent while the view
 * has no listener.
 */
package com.evsanor.pressreader.android.publications.view

import app.catalog6.Category
import app.store.ui.CategoryGridAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterCategoryListener(val view: PublicationsFilterView) : CategoryGridAdapter.CategoryFilterCallback {
    /**
     * The copy passes every listed constructor argument by hand. A field later added to
     * NewspaperFilter is therefore not carried over unless it is listed here. The picked category
     * travels beside the copy and is never written into it.
     */
    override fun onCategoryFilterChanged(category: Category, filter: NewspaperFilter) {
        // The copy keeps the filter's own category
        val clonedFilter = NewspaperFilter(
                category = filter.category,
                mode = filter.mode,
                title = filter.title,
                sort = filter.sort,
                path = filter.path,
                type = filter.type,
                country = filter.country,
                region = filter.region,
                language = filter.language,
                group = filter.group,
                groupData = filter.groupData,
                filterKeyword = filter.filterKeyword,
                cid = filter.cid,
                skipSupplements = filter.skipSupplements,
                filterSupplements = filter.filterSupplements,
                skipSupplementsSelection = filter.skipSupplementsSelection,
                index = filter.index,
                expectedCount = filter.expectedCount,
                skipCount = filter.skipCount,
                titleCategory = filter.titleCategory,
                allowDisplayFilterPanel = filter.allowDisplayFilterPanel,
                fillCountries = filter.fillCountries,
                cidList = filter.cidList,
                columns = filter.columns,
                services = filter.services,
                featuredByHotSpotCidList = filter.featuredByHotSpotCidList,
                parentForEditions = filter.parentForEditions,
                booksFilter = filter.booksFilter)
        // The listener gets a fresh filter with every field copied, so the caller's filter is not
        // handed on.
        view.listener?.onCategoryFilterChanged(category, clonedFilter)
    }
}
