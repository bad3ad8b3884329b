/*
 * Derives one combined search status from the articles, publications, interests and books states
 * and writes it to interestLoadingState. The checks run in a fixed order, and the first match sets
 * the value and returns, so a later rule applies only when every earlier one failed. Interests and
 * books are skipped unless their enabled flags are set. The invoke argument is ignored, so any
 * trigger causes a full recompute.
 */
package publications.hub

import app.account.Resource
import app.account.data
import app.account.dataOf
import app.account.isError
import app.account.isSuccess
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.zubeteandroid.R

class SearchStateUpdater(private val viewModel: SearchViewModel2) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val articles = viewModel.pendingArticlesState.value
        val publications = viewModel.pendingPublicationsState.value
        val interests = viewModel.interestsState.value
        val books = viewModel.bookResultsState.value

        // When every enabled source is still idle or empty, the search has produced nothing yet,
        // so a loading state is shown.
        val allPending = viewModel.isIdleOrEmpty(articles)
                && viewModel.isIdleOrEmpty(publications)
                && (!viewModel.interestsEnabled || viewModel.isIdleOrEmpty(interests))
                && (!viewModel.booksEnabled || viewModel.isIdleOrEmpty(books))

        if (allPending) {
            viewModel.interestLoadingState.setValue(Resource.LoadingResource(null))

            return
        }

        // Matches when articles failed, every enabled interests and books source failed, and
        // publications hold no newspapers. The articles error message is reused, with false as the
        // second argument.
        val hasErrors = articles != null && articles.isError()
                && (!viewModel.interestsEnabled || interests != null && interests.isError())
                && (!viewModel.booksEnabled || books != null && books.isError())
                && (publications.dataOf() as PublicationsSearchResult?)?.newspapers?.data.isNullOrEmpty()

        if (hasErrors) {
            viewModel.interestLoadingState.setValue(Resource.ErrorResource((articles as Resource.ErrorResource<ArticlesSearchResult>).message, false))

            return
        }

        // Articles were not requested yet, or the loaded result belongs to another query
        val articlesOutdated = articles == null || articles is Resource.EmptyResource<*>
                || articles.isSuccess() && articles.data?.query != viewModel.searchRepository.searchArticleParams.query.queryText

        // Example with interests and books disabled, articles null and publications failed:
        // articlesOutdated is true and publications is an error, so the server error with flag
        // true is posted, provided the first check did not match.
        val allFailed = articlesOutdated
                && (!viewModel.interestsEnabled || interests != null && interests.isError())
                && (!viewModel.booksEnabled || books != null && books.isError())
                && publications != null && publications.isError()

        if (allFailed) {
            viewModel.interestLoadingState.setValue(Resource.ErrorResource(viewModel.resourcesManager.getString(R.string.error_contacting_server), true))

            return
        }

        // Uses the same outdated-articles condition, but every other enabled source succeeded with
        // nothing. The query text is formatted into the search error, with flag true.
        val nothingFound = articlesOutdated
                && (!viewModel.interestsEnabled || interests != null && interests.isSuccess() && interests.data?.isEmpty() == true)
                && (!viewModel.booksEnabled || books != null && books.isSuccess() && books.data?.isEmpty() == true)
                && publications != null && publications.isSuccess()
                && (publications.data as PublicationsSearchResult?)?.newspapers?.data.isNullOrEmpty()

        if (nothingFound) {
            val message = String.format(viewModel.resourcesManager.getString(R.string.error_searching), viewModel.searchRepository.searchArticleParams.query.queryText)
            viewModel.interestLoadingState.setValue(Resource.ErrorResource(message, true))

            return
        }

        // Differs from nothingFound only on articles, which here loaded successfully with an empty
        // item list, and the flag passed is false.
        val noArticlesFound = articles != null && articles.isSuccess()
                && (articles.data as ArticlesSearchResult?)?.items?.isEmpty() == true
                && (!viewModel.interestsEnabled || interests != null && interests.isSuccess() && interests.data?.isEmpty() == true)
                && (!viewModel.booksEnabled || books != null && books.isSuccess() && books.data?.isEmpty() == true)
                && publications != null && publications.isSuccess()
                && (publications.data as PublicationsSearchResult?)?.newspapers?.data.isNullOrEmpty()

        if (noArticlesFound) {
            val message = String.format(viewModel.resourcesManager.getString(R.string.error_searching), viewModel.searchRepository.searchArticleParams.query.queryText)
            viewModel.interestLoadingState.setValue(Resource.ErrorResource(message, false))

            return
        }

        // Requires all data to be empty or missing and at least one enabled source to have failed.
        // For books, missing data falls back to whether books failed.
        val isNetworkError = (articles.dataOf() as ArticlesSearchResult?)?.items?.isEmpty() == true
                && (!viewModel.interestsEnabled || interests.dataOf()?.isEmpty() == true)
                && (!viewModel.booksEnabled || books.dataOf()?.isEmpty() ?: books.isError())
                && (publications.dataOf() as PublicationsSearchResult?)?.newspapers?.data.isNullOrEmpty()
                && (articles != null && articles.isError()
                        || viewModel.interestsEnabled && interests != null && interests.isError()
                        || viewModel.booksEnabled && books != null && books.isError()
                        || publications != null && publications.isError())

        // Any other mix, such as one source having results, ends in success.
        when (isNetworkError) {
            true -> viewModel.interestLoadingState.setValue(Resource.ErrorResource(viewModel.resourcesManager.getString(R.string.error_network_error), false))
            false -> viewModel.interestLoadingState.setValue(Resource.SuccessResource(true, false))
        }
    }
}
