/*
 * Works out one loading, error or success state for the article search and writes it to the view
 * model's bookLoadingState. The value passed in is ignored, because both pending search resources
 * are read again on each call. The checks run in order, and the first match wins: waiting, then an
 * error in the articles resource, then a successful article search with an empty items list, which
 * is turned into an error that names the current query. Everything else counts as success.
 */
package publications.hub

import app.account.Resource
import app.account.data
import app.account.isError
import app.account.isLoading
import app.account.isSuccess
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.zubeteandroid.R

class ArticleSearchStateUpdater(private val viewModel: SearchViewModel2) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val articlesResource: Resource<*>? = viewModel.pendingArticlesState.value
        val publicationsResource: Resource<*>? = viewModel.pendingPublicationsState.value
        // loading until at least one of the searches has something to show
        if ((articlesResource == null || articlesResource is Resource.EmptyResource<*>
            || articlesResource.isLoading
            && articlesResource.data == null) && (publicationsResource == null
            || publicationsResource is Resource.EmptyResource<*> || publicationsResource.isLoading
            && publicationsResource.data == null)
        ) {
            // This branch is taken when both are null, both are EmptyResource, or both are loading
            // with null data. A loading resource that already holds data does not keep this state.
            viewModel.bookLoadingState.value = Resource.LoadingResource<Boolean>(null)
        } else if (articlesResource != null && articlesResource.isError) {
            // Only an error in the articles resource is reported here, with its own message. An
            // error in publications falls through to the success path below.
            viewModel.bookLoadingState.value = Resource.ErrorResource<Boolean>(
                (articlesResource as Resource.ErrorResource<*>).message, false
            )
        } else {
            if (articlesResource != null && articlesResource.isSuccess) {
                // If items is null, isSearchResult is false and the search still counts as
                // success. Only a non-null empty list produces the query error.
                val result: ArticlesSearchResult? = articlesResource.data as ArticlesSearchResult?
                val isSearchResult = result != null && result.items?.isEmpty() == true

                if (isSearchResult) {
                    val searchErrorMessage = viewModel.resourcesManager.getString(R.string.error_searching)
                    // error_searching is used as a format pattern, with the current query as its
                    // argument.
                    val formattedMessage = String.format(
                        searchErrorMessage,
                        viewModel.searchRepository.currentQuery
                    )
                    viewModel.bookLoadingState.value = Resource.ErrorResource<Boolean>(
                        formattedMessage, false)
                    // Returning here stops the success state below from overwriting the error.
                    return
                }
            }

            // This is reached for an example like this: articles loading with null data while
            // publications succeeded. The articles check fails, the resource is not a success, so
            // the state becomes success.
            viewModel.bookLoadingState.value = Resource.SuccessResource<Boolean>(true, false)
        }
    }
}
