/*
 * Publishes a loaded suggestion list to the suggestions LiveData as a success.
 */
package app.catalog.lambdas

import app.account.Resource
import app.catalog6.SuggestionItem

/** Shows the loaded catalog suggestions. */
internal class SuggestionsSuccessCallback(private val viewModel: SearchRepository) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(items: Any?) {
        // Null or a non-list value throws here.
        viewModel.suggestionsLiveData.value = Resource.SuccessResource(items as List<SuggestionItem>, false)
    }
}
