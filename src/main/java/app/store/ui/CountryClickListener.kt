/*
 * Click handler for a country row: forwards its country and the CountryAdapter's filter to that
 * adapter's listener, read at click time, and does nothing when none is set.
 */
package app.store.ui

import android.view.View
import app.catalog6.Country

class CountryClickListener(
    private val owner: CountryAdapter, private val theCountry: Country
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val listener = owner.listener
        if (listener != null) {
            listener.onCountryClick(theCountry, owner.filter)
        }
    }
}
