/*
 * Specializes PublicationsSectionView for the search-results publications row by supplying its
 * nested carousel layout and building its data source as a PublicationItemFactory that also gets
 * the view's subscription.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.graphics.Point
import app.store.ui.BaseAdapter2
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.zubeteandroid.R

/**
 * context must not be null; a null one throws NullPointerException at the !! before the view
 * exists.
 */
class SearchResultsArticlesAdapterOnCreateViewHolderViewClosure(context: Context?) : PublicationsSectionView(context!!, null) {
    override fun createDataSource(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseAdapter2 {
        return PublicationItemFactory(baseUrl, pageSize, mode, subscription)
    }

    override fun getLayoutId(): Int {
        return R.layout.publications_viewpager2_nested_carousel_view
    }
}
