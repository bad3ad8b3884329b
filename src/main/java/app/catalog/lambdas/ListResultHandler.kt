/*
 * Applies a finished load to the CatalogLoader and reports the new state to completion; a non-null
 * list other than items becomes a success, and null reports nothing.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.Publication

class ListResultHandler(
    private val items: List<Publication>,
    private val repository: CatalogLoader,
    private val previousResult: Resource<List<Publication>>,
    private val completion: ((Resource<List<Publication>>) -> Unit)
): ((List<Publication>?) -> Unit) {

    override fun invoke(value: List<Publication>?) {
        // Getting the shared list back restores the previous result.
        if (value === items) {
            repository.state = previousResult
            completion(repository.state)
        } else if (value != null) {
            repository.state = repository.state.success(value)
            completion(repository.state)
        }
        // A set loading flag is cleared and load is called again with the same completion.
        if (repository.loading) {
            repository.loading = false
            repository.load (completion)
        }
    }

}
