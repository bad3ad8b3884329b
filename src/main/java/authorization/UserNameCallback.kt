package authorization

import app.account.BaseChecker

/**
 * Starts password recovery for the captured user name once the check completes.
 */
class UserNameCallback(private val fragment: AuthorizationFragment, private val userName: String) : BaseChecker.OnCompleteCallback {
    override fun onComplete() {
        fragment.viewModel.dispatch(AuthorizationAction.RecoveryAction(userName))
    }
}
