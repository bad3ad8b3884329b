/*
 * Forwards every text change from the search view to the fragment's view model as a
 * SearchCharacter intent. The open, close and back callbacks do nothing.
 */
package app.search

import com.evsanor.pressreader.android.search.SearchView

class SearchListener(val fragment: SearchFragment) : SearchView.QueryListener {

    override fun onTextChanged(text: String) {
        fragment.viewModel.setAction(SearchIntent.SearchCharacter(text))
    }

    override fun onOpen() {
        // Do nothing
    }

    override fun onClose() {
        // Do nothing
    }

    override fun onBack() {
        // Do nothing
    }
}
