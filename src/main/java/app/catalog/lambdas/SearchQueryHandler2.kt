package app.catalog.lambdas

import app.account.Resource
import app.analytics2.CallbackConsumer
import app.analytics2.CallbackConsumer1
import app.search2.ArticleSearchParams

/**
 * Starts a new article search, cancelling any earlier one and restarting paging at offset 0.
 */
internal class SearchQueryHandler2(private val viewModel: SearchRepository) : (ArticleSearchParams?) -> Unit{

    override fun invoke(p1: ArticleSearchParams?) {
        // With no params or empty text, pending loads are cancelled and an empty result is shown.
        if (p1 == null || p1.item.text.isNullOrEmpty()) {
            viewModel.disposables.d()
            viewModel.articlesLiveData.k(Resource.EmptyResource())
            return
        }

        with(viewModel){

                disposables.d();
                offset = 0;

                val currentResults =  articlesLiveData.d();
                // The loading state is also passed to both handlers, which can use it to tell
                // whether their search is still current.
                val loadingState = currentResults?.toLoading(isLoading = true)

                if (loadingState != null) {
                    articlesLiveData.k(loadingState)
                }

                disposables.b(
                    loadArticles(p1.item, p1.scope, 0, pageSize).A(
                        CallbackConsumer(SearchResultsHandler(viewModel, loadingState, p1), 2),
                        CallbackConsumer1(SearchErrorHandler(viewModel, loadingState), 4)
                    )
                )

        }


    }

}
