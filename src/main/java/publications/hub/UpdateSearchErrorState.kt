/*
 * Works out the state for the publication search from both pending search resources and writes it
 * to articleLoadingState. The checks run in order. An error in publications is reported, with a
 * fallback text when its message is blank. A successful search with no newspapers becomes an error
 * naming the current query. Everything else is success.
 */
package publications.hub

import app.account.Resource
import app.account.data
import app.account.isError
import app.account.isLoading
import app.account.isSuccess
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.zubeteandroid.R

class UpdateSearchErrorState(private val viewModel: SearchViewModel2) : (Any?) -> Unit {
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
            // with null data.
            viewModel.articleLoadingState.value = Resource.LoadingResource<Boolean>(null)
        } else if (publicationsResource != null && publicationsResource.isError) {
            var message = (publicationsResource as Resource.ErrorResource<*>).message
            // A message made only of whitespace trims to empty, so the error_contacting_server
            // string takes its place.
            if (message.trim().isEmpty()) {
                message = viewModel.resourcesManager.getString(R.string.error_contacting_server)
            }
            viewModel.articleLoadingState.value = Resource.ErrorResource<Boolean>(message, false)
        } else {
            if(publicationsResource != null && publicationsResource.isSuccess) {
                // isSearchResult is true only when newspapers and its data are non-null and data
                // has items. A null at any step counts as no results.
                val result: PublicationsSearchResult? = publicationsResource.data as PublicationsSearchResult?
                val isSearchResult = result != null && result.newspapers?.data?.isNotEmpty() == true

                if (!isSearchResult) {
                    val searchErrorMessage = viewModel.resourcesManager.getString(R.string.error_searching)
                    // error_searching is used as a format pattern, with the current query as its
                    // argument.
                    val formattedMessage = String.format(
                        searchErrorMessage,
                        viewModel.searchRepository.currentQuery
                    )
                    viewModel.articleLoadingState.value = Resource.ErrorResource<Boolean>(
                        formattedMessage, false)
                    // Returning here stops the success state below from overwriting the error.
                    return
                }
            }
            // This is reached when, for example, articles succeeded while publications is still
            // loading with null data. Publications is not a success, so no empty-result check
            // applies.
            viewModel.articleLoadingState.value = Resource.SuccessResource<Boolean>(true, false)
        }
    }
}
