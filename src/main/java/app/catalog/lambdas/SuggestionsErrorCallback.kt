package app.catalog.lambdas

import app.account.Resource

/** A failed suggestion request leaves a recoverable error, keeping the suggestions shown before. */
internal class SuggestionsErrorCallback(private val viewModel: SearchRepository) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        viewModel.suggestionsLiveData.value = Resource.ErrorResource(
            (error as? Throwable)?.message ?: "", true, viewModel.suggestionsLiveData.value?.getData())
    }
}
