/*
 * On a failed suggestion load, turns the repository's current suggestions resource into a
 * non-recoverable error carrying the throwable's message, or an empty string if it has none. It
 * stores that resource back and reports it through onResult.
 */
package app.catalog.lambdas

import app.account.Resource
import app.catalog6.SuggestionItem

internal class ErrorMessageNotifier(
    private val viewModel: SearchRepository,
    private val onResult: (Resource<List<SuggestionItem>>) -> Unit,
) : (Throwable) -> Unit{

    override fun invoke(p1: Throwable) {
        val currentResults = viewModel.suggestionsResource;

        viewModel.suggestionsResource = currentResults.toError(p1.message ?: "", recoverable = false);

        onResult(viewModel.suggestionsResource);
    }
}
