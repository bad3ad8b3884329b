package app.layout2

import android.view.View
import events.CountryListState
import app.catalog6.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import publications.hub.CollectionSource

/**
 * Click listener for country filter items: emits a countries filter event and then clears it.
 */
class CountryFilterClickListener(
    private val model: CollectionSource,
    private val filter: NewspaperFilter,
    private val countries: List<Country>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Emits the event then resets it to null; the view must be non-null or the assertion
        // throws.
        model.load().setValue(CountryListState(filter, countries, view!!))
        model.load().setValue(null)
    }
}
