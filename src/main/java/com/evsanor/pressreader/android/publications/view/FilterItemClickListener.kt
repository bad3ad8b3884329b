/*
 * Turns a tap on a top-level filter item into a state object posted through the collection source,
 * so whatever observes it can open the country list, the language list or apply the tapped filter.
 * The toolbar's bindFilters builds it with the same filter and lists it used for the items.
 */
package com.evsanor.pressreader.android.publications.view

import android.view.View
import app.catalog6.Country
import app.catalog6.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import events.CountryListState
import events.FilterSelectedState
import events.LanguageListState
import app.catalog.filter.FilterItem
import publications.hub.CollectionSource

class FilterItemClickListener(
        private val model: CollectionSource,
        private val filter: NewspaperFilter,
        private val countries: List<Country>,
        private val languages: List<Language>
) : FilterButtonsView.ItemClickListener {

    /**
     * Any type other than 6 or 7 yields FilterSelectedState with the item's own filter and the
     * tapped view.
     */
    override fun onItemClick(item: FilterItem, itemView: View) {
        // Type 6 is the countries entry, 7 the languages entry
        val eventListener = when (item.type) {
            6 -> CountryListState(filter, countries, itemView)
            7 -> LanguageListState(filter, languages, itemView)
            else -> FilterSelectedState(item.filter, itemView)
        }
        // Emit the event, then clear it so it is not delivered again
        model.load().value = eventListener
        model.load().value = null
    }
}
