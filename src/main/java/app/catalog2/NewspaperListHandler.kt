/*
 * Turns a received cid list into a catalog request: an empty list finishes at once with an empty
 * success, otherwise the loader is marked loading and publications are fetched through its cache
 * helper.
 */
package app.catalog2

import app.account.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter

/**
 * Handles the received cid list.
 */
internal class NewspaperListHandler(
    private val loader: NewspaperListLoader,
    private val callback: (Resource<List<Publication>>) -> Unit,
    private val service: Service
) : (List<String>) -> Unit {

    override fun invoke(list: List<String>) {
        if (list.isEmpty()) {
            loader.catalogResource = Resource.SuccessResource(emptyList(), false)
            callback.invoke(loader.catalogResource)
        } else {
            loader.catalogResource = Resource.LoadingResource()
            val filter = createAllFilter().also {
                it.setService(service)
                it.cidList = list
            }
            // FilterResultHandler receives the same list, so only publications with these cids
            // reach the callback, which fires only when that load finishes.
            loader.helper.loadNewspapers(filter, FilterResultHandler(loader, callback, list))
        }
    }
}
