/*
 * Error handler for a search: only if resultsLiveData still equals the loading state given at
 * construction is it replaced with its toError form; any newer state stays.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class ResetLoadingOnError(
        private val viewModel: SearchViewModel,
        private val loadingState: Resource.LoadingResource<PublicationsSearchResult>
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        if (viewModel.resultsLiveData.value != loadingState) return
        viewModel.resultsLiveData.setValue(viewModel.resultsLiveData.value?.toError("", true))
    }
}
