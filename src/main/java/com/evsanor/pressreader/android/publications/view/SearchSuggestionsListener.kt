/*
 * Forwards suggestion clicks, with whether the name came from history, and dismissals to the
 * suggestions view's click listener; both are dropped while it is unset.
 */
package com.evsanor.pressreader.android.publications.view

import app.store.ui.SuggestionView

class SearchSuggestionsListener(val view: SearchSuggestionsView) : SuggestionView.SuggestionCallback {

    override fun onSuggestionClicked(name: String, fromHistory: Boolean) {
        view.clickedListener?.onSuggestionClicked(name, fromHistory)
    }

    override fun onSuggestionsDismissed() {
        view.clickedListener?.onSuggestionsDismissed()
    }
}
