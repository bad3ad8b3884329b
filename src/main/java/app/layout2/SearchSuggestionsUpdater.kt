/*
 * Puts the given suggestion items into the suggestions view's recycler each time it is invoked.
 */
package app.layout2

import android.view.View
import app.catalog6.SuggestionItem
import app.store.ui.SuggestionView
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsListener
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView

class SearchSuggestionsUpdater(
    private val suggestionsView: SearchSuggestionsView,
    private val suggestions: List<SuggestionItem>
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Reuse the current suggestions adapter if present, otherwise install a new one
        val adapter = suggestionsView.itemsRecycler.adapter as? SuggestionView
        // A missing adapter, or one of another type, is replaced by a new SuggestionView wired to
        // a SearchSuggestionsListener. An existing SuggestionView keeps its listener and only
        // receives the new list.
        if (adapter == null) {
            suggestionsView.itemsRecycler.adapter = SuggestionView(suggestions).apply {
                listener = SearchSuggestionsListener(suggestionsView)
            }
        } else {
            adapter.update(suggestions)
        }
    }
}
