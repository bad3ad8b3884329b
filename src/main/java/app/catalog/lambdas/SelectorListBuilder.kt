/*
 * Builds the suggestion list with the trending header first and the loaded items after it. The
 * list is stored as a success in the repository's suggestions resource and passed to onResult.
 */
package app.catalog.lambdas

import app.account.Resource
import app.catalog6.SuggestionItem

internal class SelectorListBuilder(private val viewModel: SearchRepository, private val onResult: (Resource<List<SuggestionItem>>) -> Unit) : (List<SuggestionItem>) -> Unit{


    override fun invoke(p1: List<SuggestionItem>) {
        val command = arrayOf(SuggestionItem.TrendingHeader);
        val selector = mutableListOf<SuggestionItem>(*command);
        selector.addAll(1, p1);

        viewModel.suggestionsResource = viewModel.suggestionsResource.success(selector);
        onResult(viewModel.suggestionsResource);
    }
}
