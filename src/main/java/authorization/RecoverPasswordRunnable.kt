/*
 * Completion action for a recovery request: sets the success state with the user name that was
 * submitted.
 */
package authorization

import io.reactivex.rxjava3.functions.Action

class RecoverPasswordRunnable(private val presenter: LoginPresenter, private val userName: String): Action {
    override fun run() {
        presenter.setState(AuthorizationState.RecoveryStateSuccess(userName))
    }
}
