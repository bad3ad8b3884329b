/*
 * Puts the presenter into the recovery error state, carrying the failure.
 */
package authorization

class RecoverPasswordErrorLambda(private val presenter: LoginPresenter): Function1<Throwable, Unit> {
    override operator fun invoke(e: Throwable) {
        presenter.setState(AuthorizationState.RecoveryStateError(e))
    }
}
