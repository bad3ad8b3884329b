/*
 * Behaves like ResetLoadingOnError: an error converts the current value through toError only while
 * resultsLiveData still equals the loading state this handler was given.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class ResetSearchOnError(
        private val viewModel: SearchViewModel,
        private val loadingState: Resource.LoadingResource<PublicationsSearchResult>
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        if (viewModel.resultsLiveData.value != loadingState) return
        viewModel.resultsLiveData.setValue(viewModel.resultsLiveData.value?.toError("", true))
    }

}
