/*
 * Runs when a presenter's completion callback fires: it builds a new checker from the injected
 * factory for the fragment's activity, then attaches progress, collection, failure and user-name
 * hooks to the fragment. Finally it starts authorization with the stored credentials and client
 * name.
 */
package authorization

import authorization.ProgressCallback
import app.account.BasePresenter
import app.di4.AppInjector
import callbacks.CollectionHandler

class AuthorizationStarter(
    private val fragment: AuthorizationFragment,
    private val userName: String,
    private val password: String,
    private val clientName: String
) : BasePresenter.OnCompleteCallback {

    override fun onComplete() {
        // Stops before a checker is created when the activity is already finishing.
        if (fragment.requireActivity().isFinishing) return

        fragment.checker = AppInjector
            .getComponent()
            .getCheckerFactory()
            .create(fragment.requireActivity())

        fragment.checker.serviceLocator = ProgressCallback(fragment)
        fragment.checker.collectionHandler = CollectionHandler(fragment)
        fragment.checker.failureListener = AuthorizationFailure(fragment)
        fragment.checker.userName = fragment.viewModel.userName

        fragment.checker.authorize(userName, password, clientName)
    }
}
