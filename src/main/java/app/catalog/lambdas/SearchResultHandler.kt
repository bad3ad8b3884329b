/*
 * Publishes a search result only while resultsLiveData still equals the given loading state, so a
 * late response cannot overwrite a newer state.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class SearchResultHandler(
        private val viewModel: SearchViewModel,
        private val loadingState: Resource.LoadingResource<PublicationsSearchResult>
) : (PublicationsSearchResult) -> Unit {

    override fun invoke(result: PublicationsSearchResult) {
        if (viewModel.resultsLiveData.value != loadingState) return
        // Exactly 18 newspapers gives true; 17, 19 or a null list gives false.
        val hasMore = result.newspapers.getData()?.size == 18
        viewModel.resultsLiveData.setValue(Resource.SuccessResource(result, hasMore))
    }


}
