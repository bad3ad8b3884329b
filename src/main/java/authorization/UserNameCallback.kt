/*
 * When the completion callback fires, dispatches a password recovery request for the user name
 * given at construction.
 */
package authorization

import app.account.BasePresenter

class UserNameCallback(private val fragment: AuthorizationFragment, private val userName: String) : BasePresenter.OnCompleteCallback {
    override fun onComplete() {
        fragment.viewModel.dispatch(AuthorizationAction.RecoveryAction(userName))
    }
}
