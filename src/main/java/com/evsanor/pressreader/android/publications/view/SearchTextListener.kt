/*
 * Turns typed search text into a keyword filter for the publications toolbar listener, then
 * empties the search field. The submit, open and close events are ignored.
 */
package com.evsanor.pressreader.android.publications.view

import android.view.View
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.zubeteandroid.R

class SearchTextListener(val filter: NewspaperFilter, val toolbar: PublicationsToolbar) : SearchView.QueryListener {
    override fun onSearchSubmitted() {
    }

    override fun onSearchClosed() {
    }

    override fun onSearchOpened() {
    }

    override fun onSearchTextChanged(text: String) {
        // Empty text passes only when the brand is disabled. For example, typing "a" sends a
        // filter with keyword "a" and then clears the field.
        if (text.isNotEmpty() || !AppContainer.peekInstance().appConfiguration.brand.enabled) {
            // The keyword is set on the result of clone(), not on the filter held here. The
            // toolbar listener is notified only if it is a PublicationsListToolbar.Listener.
            with (filter.clone()) {
                filterKeyword = text
                (toolbar.listener as? PublicationsListToolbar.Listener)?.onFilterChanged(this)
            }

            // Reset the search field without notifying the listener
            val searchView = toolbar.findViewById<SearchView>(R.id.search)
            val listener = searchView.listener
            searchView.listener = null
            searchView.setText("")
            searchView.setIconified(false)
            searchView.findViewById<View>(R.id.searchClose).visibility = View.GONE
            searchView.listener = listener
        }
    }

}
