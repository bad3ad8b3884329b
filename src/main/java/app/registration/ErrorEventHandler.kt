/*
 * Passes a failed request's error to the presenter as a Failure state carrying that error.
 */
package app.registration

class ErrorEventHandler(
    private val presenter: RegistrationPresenter
): Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        presenter.setState(RegistrationState.Failure(error))
    }
}
