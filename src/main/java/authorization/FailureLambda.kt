/*
 * Turns any error into a plain ServiceChanged effect; the throwable is not read.
 */
package authorization

class FailureLambda(private val presenter: LoginPresenter): Function1<Throwable, Unit> {
    override operator fun invoke(e: Throwable) {
        presenter.setEffect(ServiceEvent.ServiceChanged())
    }
}
