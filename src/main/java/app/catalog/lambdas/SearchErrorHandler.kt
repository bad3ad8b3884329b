/*
 * Error callback for an article search that replaces the repository's results with a server-error
 * resource; the error value itself is not inspected.
 */
package app.catalog.lambdas

import app.account.Resource
import app.di4.AppContainer
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.zubeteandroid.R

class SearchErrorHandler(
    private val owner: SearchRepository,
    private val request: Resource.LoadingResource<ArticlesSearchResult>
) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        // Comparing against this request's loading resource keeps a late failure from an older
        // search from replacing newer results.
        if (owner.results.value == request) {
            owner.results.value = Resource.ErrorResource(
                AppContainer.getInstance().context.getString(R.string.error_contacting_server), true
            )
        }
    }
}
