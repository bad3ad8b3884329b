/*
 * Publishes a publication search result only if the live data still holds the loading state this
 * search began with. The flag is true when the result has more newspapers than before; for
 * example, 20 existing and 30 returned gives true, and a missing list counts as 0.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class PublicationsSearchCallback(
    private val loader: SearchViewModel,
    private val resultKey: Resource.LoadingResource<PublicationsSearchResult>,
    private val existingItems: List<Publication>
) : (PublicationsSearchResult) -> Unit{

    override fun invoke(result: PublicationsSearchResult) {
        if (loader.resultsLiveData.value == resultKey){
            val hasMoreResults = (result.newspapers.getData()?.size ?: 0) > existingItems.size;
            loader.resultsLiveData.setValue(Resource.SuccessResource(result, hasMoreResults));
        }
    }
}
