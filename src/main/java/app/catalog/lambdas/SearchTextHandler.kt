/*
 * Loads search suggestions for typed text. Null or empty text cancels pending loads and empties
 * the suggestions; otherwise earlier loads are cancelled and loadSuggestions is called with the
 * text and 8, and its result is observed on the main thread.
 */
package app.catalog.lambdas

import app.account.ConsumerAdapter
import app.account.Resource
import app.analytics2.CallbackConsumer2
import app.catalog4.CategorySource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

internal class SearchTextHandler(private val viewModel: SearchRepository) : (String?) -> Unit{

    override fun invoke(p1: String?) {
        if (p1.isNullOrEmpty()){

            viewModel.suggestionDisposables.clear();
            viewModel.suggestionsLiveData.setValue(Resource.EmptyResource());

        } else {

            with(viewModel) {

                suggestionDisposables.clear();
                val suggestions = CategorySource.loadSuggestions(p1, 8)
                    .onTerminateDetach()
                    .observeOn(AndroidSchedulers.mainThread())
                // The observer is itself the Disposable that gets stored, so clearing
                // suggestionDisposables on the next keystroke cancels this request;
                // onTerminateDetach drops references once it ends.
                val observer = ConsumerSingleObserver(
                    CallbackConsumer2(SuggestionsSuccessCallback(viewModel), 6),
                    ConsumerAdapter(SuggestionsErrorCallback(viewModel), 3)
                )
                suggestions.subscribe(observer)
                suggestionDisposables.add(observer)

            }
        }
    }
}
