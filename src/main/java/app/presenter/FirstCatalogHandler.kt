/*
 * Publishes the first publication of a loaded list as catalogState success; a null or empty list
 * becomes an ErrorResource with an empty message and false.
 */
package app.presenter

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.Publication

class FirstCatalogHandler(private val viewModel: CatalogViewModel) : (List<Publication>?) -> Unit {
    override fun invoke(items: List<Publication>?) {
        if (items == null || items.size <= 0) {
            viewModel.catalogState.setValue(Resource.ErrorResource("", false))
        } else {
            viewModel.catalogState.setValue(Resource.SuccessResource(items.first(), false))
        }
    }
}
