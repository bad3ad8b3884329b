/*
 * Whenever a search result resource arrives, it is ignored and the mediator is set to the view
 * model's combined publication results.
 */
package publications.hub

import androidx.lifecycle.MediatorLiveData
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.account.Resource

class PublishResultAction(
    val observer: MediatorLiveData<Resource<PublicationsSearchResult>>,
    val viewModel: SearchViewModel2,
) : (Resource<PublicationsSearchResult>) -> Unit {

    override fun invoke(t: Resource<PublicationsSearchResult>) {
        // Assigning value rather than calling postValue means this must run on the main thread.
        observer.value = viewModel.combinePublicationResults()
    }
}
