package app.catalog.lambdas

import app.account.Resource
import app.account.data
import app.di4.AppContainer
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * A failed page of article results: the list becomes a recoverable error that keeps the articles
 * shown, unless a newer search has replaced the list meanwhile.
 */
class ArticlesPageFailed(
    private val repository: SearchRepository,
    private val loadingState: Resource<ArticlesSearchResult>?
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (repository.articleResults.value === loadingState) {
            repository.articleResults.postValue(
                Resource.ErrorResource(
                    AppContainer.peekInstance().context.getString(R.string.error_contacting_server),
                    true,
                    loadingState?.data
                )
            )
        }
    }
}
