/*
 * Logs a failed book request and turns the current book results state into an error, using the
 * server-contact message and keeping the current data.
 */
package publications.hub

import app.account.data
import logging.Logger
import com.evsanor.zubeteandroid.R

class BooksErrorHandler (
    private val viewModel: SearchViewModel2
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.error(error)
        // When the state has no value yet, it stays null, because toError is only reached through
        // the safe call.
        viewModel.bookResultsState.value =
            viewModel.bookResultsState.value?.toError(
                viewModel.resourcesManager.getString(R.string.error_contacting_server), true,
                viewModel.bookResultsState.value?.data,
                false
            )
    }
}
