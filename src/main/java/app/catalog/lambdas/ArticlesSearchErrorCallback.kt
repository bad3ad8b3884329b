/*
 * Turns a failed article search into a recoverable error with the localized server-contact
 * message. The error is applied only if the live data still holds this search's loading state, so
 * errors from superseded searches are dropped; the throwable's own message is not used.
 */
package app.catalog.lambdas

import app.account.Resource
import app.di4.AppContainer
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.zubeteandroid.R

internal class ArticlesSearchErrorCallback(private val viewModel: SearchRepository, private val resultKey: Resource.LoadingResource<ArticlesSearchResult>) : (Throwable) -> Unit{

    override fun invoke(p1: Throwable) {
        if (viewModel.articlesLiveData.value == resultKey) {
            viewModel.articlesLiveData.setValue(Resource.ErrorResource(
                message = AppContainer.peekInstance().context.getString(R.string.error_contacting_server),
                recoverable = true
            ))
        }
    }
}
