/*
 * Narrows a publication result to the allowed cids, stores it as the loader's catalog resource and
 * then reports that stored resource to the callback.
 */
package app.catalog2

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Handles the filtered publication list result.
 */
internal class FilterResultHandler(private val loader: NewspaperListLoader, private val callback: (Resource<List<Publication>>) -> Unit, private val allowedCids: List<String>) : (Resource<List<Publication>>) -> Unit {
    override fun invoke(result: Resource<List<Publication>>) {

        val data = result.getData()?.filter {
            allowedCids.contains(it.cid)
        }

        // A result without data becomes an error resource with an empty message, so this handler
        // leaves either an error or a success state.
        loader.catalogResource = if (data == null) {
            Resource.ErrorResource<List<Publication>>("", false)
        } else {
            Resource.SuccessResource(data, false)
        }
        callback.invoke(loader.catalogResource)
    }
}
