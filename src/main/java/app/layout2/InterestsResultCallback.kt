/*
 * Pushes the found interests into the view's adapter, skipping the update when no adapter is set.
 */
package app.layout2

import app.account.Resource
import app.account.data
import app.catalog.Interest
import lifecycle.Consumer2
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

class InterestsResultCallback(private val view: SearchResultsInterestsView) : Consumer2<Resource<List<Interest>>> {

    override fun accept(result: Resource<List<Interest>>) {
        val interestsView = view

        val adapter = interestsView.interestsAdapter
        if (adapter != null) {
            val interests = result.data
            // A resource without data clears the list by passing an empty list rather than null.
            adapter.setItems(interests ?: emptyList())
        }
    }
}
