/*
 * Replaces the history resource with a non-recoverable error carrying the throwable's message,
 * empty when absent.
 */
package app.catalog.lambdas

internal class ErrorMessageUpdater(private val viewModel: SearchRepository) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        viewModel.historyResource = viewModel.historyResource.toError(error.message ?: "", false)
    }
}
