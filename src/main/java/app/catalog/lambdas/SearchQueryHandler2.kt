/*
 * Starts a fresh article search for new parameters. A null query or empty text cancels pending
 * work and empties the results. Otherwise earlier loads are cancelled, the offset is reset to 0, a
 * loading state is shown and the first page of pageSize is subscribed.
 */
package app.catalog.lambdas

import app.account.Resource
import app.analytics2.CallbackConsumer
import app.analytics2.CallbackConsumer1
import app.search2.ArticleSearchParams
import app.account.toLoading

internal class SearchQueryHandler2(private val viewModel: SearchRepository) : (ArticleSearchParams?) -> Unit{

    override fun invoke(p1: ArticleSearchParams?) {
        if (p1 == null || p1.item.text.isNullOrEmpty()) {
            viewModel.disposables.clear()
            viewModel.articlesLiveData.setValue(Resource.EmptyResource())
            return
        }

        with(viewModel){

                disposables.clear();
                offset = 0;

                val currentResults =  articlesLiveData.value;
                // toLoading may return null; then the live data is left as is and both handlers
                // receive null as their key.
                val loadingState = currentResults.toLoading()

                if (loadingState != null) {
                    articlesLiveData.setValue(loadingState)
                }

                disposables.add(
                    loadArticles(p1.item, p1.scope, 0, pageSize).subscribe(
                        CallbackConsumer(SearchResultsHandler(viewModel, loadingState, p1), 2),
                        CallbackConsumer1(SearchErrorHandler(viewModel, loadingState), 4)
                    )
                )

        }


    }

}
