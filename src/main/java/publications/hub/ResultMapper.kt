/*
 * Turns an issue-list resource into the list view model's search state and writes it to the given
 * LiveData. An error resource is rebuilt with the connection error message and keeps its
 * recoverable flag. Any other resource passes through unchanged before its data is mapped.
 */
package publications.hub

import app.account.Resource
import app.account.data
import app.account.Resource.ErrorResource
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.zubeteandroid.R
import androidx.lifecycle.MutableLiveData

class ResultMapper(
    private val viewModel: PublicationsListViewModel,
    private val resultsLiveData: MutableLiveData<Resource<SearchResultVM>>
) : (Resource<List<Publication>>) -> Unit {

    override fun invoke(res: Resource<List<Publication>>) {
        val result = if (res is ErrorResource) {
            res.toError(
                viewModel.resourcesManager.getString(R.string.error_connection),
                res.recoverable
            )
        } else {
            res
        }
        // state is null when the resource has no data or the view model has no filter; result.map
        // receives it either way.
        val state = result.data?.let {
            // A cached result gets a trailing Loader item, e.g. two cached publications become two
            // items plus a loader.
            val issues = viewModel.convertToHubItems(result) +
                if (result.fromCache) listOf(HubItemView.Loader()) else emptyList()
            viewModel.filter?.let { filter ->
                SearchResultVM(
                    filter,
                    issues,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                )
            }
        }
        resultsLiveData.value = result.map(state)
    }

}
