/*
 * Logs each error it receives and sends an ErrorEffect with its message.
 */
package account

class ErrorHandler(val viewModel: AccountViewModel) : kotlin.Function1<kotlin.Throwable, kotlin.Unit> {
    override fun invoke(error: kotlin.Throwable) {
        timber.log.Timber.e(error)
        viewModel.setEffect(AccountEffect.ErrorEffect(error.message))
    }
}
