/*
 * A hub view holder that builds three article sort choices, each pairing a catalog sorting with a
 * label read from the item view's context string resources.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import catalog.PublicationCatalogApi
import com.evsanor.zubeteandroid.R
import java.util.Arrays

class SearchResultsArticlesAdapter2(itemView: View) : BaseHubAdapter.BaseHubViewHolder(itemView) {
    /**
     * toString returns the label, because ArrayAdapter shows each item through toString; without
     * it the spinner would show object names.
     */
    class SortOption(val sorting: PublicationCatalogApi.Sorting, val description: String) {
        override fun toString(): String {
            return description
        }
    }

    val options = Arrays.asList(
            SortOption(PublicationCatalogApi.Sorting.Relevance, itemView.context.getString(R.string.most_relevant)),
            SortOption(PublicationCatalogApi.Sorting.Alphabet, itemView.context.getString(R.string.sort_alphabet)),
            SortOption(PublicationCatalogApi.Sorting.PublishingDate, itemView.context.getString(R.string.most_recently_published)))
}
