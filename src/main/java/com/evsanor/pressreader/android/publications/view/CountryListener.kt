/*
 * Turns a click in CountryAdapter into a country pick on PublicationsFilterView's listener, with
 * the filter it came from.
 */
package com.evsanor.pressreader.android.publications.view

import app.catalog6.Country
import app.store.ui.CountryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** Passes country picks to the filter view's listener. */
class CountryListener(val view: PublicationsFilterView) : CountryAdapter.OnCountryClickListener {
    override fun onCountryClick(country: Country, filter: NewspaperFilter) {
        // The listener is looked up at each click; if the view has none, nothing happens.
        view.listener?.onCountrySelected(country, filter)
    }
}
