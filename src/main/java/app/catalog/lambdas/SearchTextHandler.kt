package app.catalog.lambdas

import app.account.ConsumerAdapter
import app.account.Resource
import app.analytics2.CallbackConsumer2
import app.catalog4.CategorySource

/**
 * Loads up to 8 suggestions for the text, cancelling earlier requests; empty or null text clears
 * the suggestions.
 */
internal class SearchTextHandler(private val viewModel: SearchRepository) : (String?) -> Unit{

    override fun invoke(p1: String?) {
        if (p1.isNullOrEmpty()){

            viewModel.suggestionDisposables.d();
            viewModel.suggestionsLiveData.k(Resource.EmptyResource());

        } else {

            with(viewModel) {

                suggestionDisposables.d();
                val suggestions = CategorySource.loadSuggestions(p1, 8)
                    .x()
                    .t(gq.a_2.a())
                val observer = mq.g_2(
                    CallbackConsumer2(SuggestionsSuccessCallback(viewModel), 6),
                    ConsumerAdapter(SuggestionsErrorCallback(viewModel), 3)
                )
                // The observer is subscribed and then tracked so the next text change can dispose
                // it.
                suggestions.b(observer)
                suggestionDisposables.b(observer)

            }
        }
    }
}
