/*
 * Logs a failed interests request and turns the current interests state into an error with the
 * server-contact message, passing its current data along.
 */
package publications.hub

import app.account.data
import logging.Logger
import com.evsanor.zubeteandroid.R

class ContentErrorHandler (
    private val viewModel: SearchViewModel2
)  : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.error(error)
        // A null state stays null, because toError is only reached through the safe call.
        viewModel.interestsState.value =
            viewModel.interestsState.value?.toError(
                viewModel.resourcesManager.getString(R.string.error_contacting_server), true,
                viewModel.interestsState.value?.data,
                false
            )
    }
}
