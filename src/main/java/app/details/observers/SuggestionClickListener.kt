package app.details.observers

import app.store.ui.SuggestionView

/**
 * A clicked suggestion becomes the query and is submitted; dismissing the list hides the keyboard.
 */
class SuggestionClickListener(private val owner: PublicationsFragment) : SuggestionView.SuggestionCallback {
    override fun onSuggestionClicked(name: String, fromHistory: Boolean) {
        owner.binding.searchView.apply {
            setText(name)
            submit()
        }
    }

    override fun onSuggestionsDismissed() {
        owner.binding.searchView.hideKeyboard()
    }
}
