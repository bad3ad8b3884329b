package publications.hub

import androidx.lifecycle.MutableLiveData
import app.account.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * Ignores the incoming resource and sets the live data to the view model's
 * combinePublicationResults. This keeps it matched to the view model's current state. Setting
 * value directly needs the main thread.
 */
class SearchResultHandler(
    private val resultLiveData: MutableLiveData<Resource<PublicationsSearchResult>>,
    private val viewModel: SearchViewModel2
) : (Resource<PublicationsSearchResult>) -> Unit {
    override fun invoke(resource: Resource<PublicationsSearchResult>) {
        resultLiveData.value = viewModel.combinePublicationResults()
    }
}
