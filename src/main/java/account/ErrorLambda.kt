/*
 * Logs the throwable, then posts its possibly null message as an account error effect.
 */
package account

class ErrorLambda(val viewModel: AccountViewModel) : Function1<Throwable, Unit> {

    override fun invoke(p1: Throwable) {
        val error = p1
        timber.log.Timber.e(error)
        viewModel.setEffect(AccountEffect.ErrorEffect(error.message))
    }
}
