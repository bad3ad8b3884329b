/*
 * Sends a credential login to authorizeForService. The service is taken from the current app state
 * at call time, not from the caller.
 */
package share

import android.app.Activity
import app.auth2.AuthorizationPresenter
import app.di4.AppContainer

class ShareAuthorizationPresenter(activity: Activity) : AuthorizationPresenter(activity, false) {

    public override fun authorizeWithCredentials(accountId: String?, login: String?, password: String?) {
        authorizeForService(accountId, login, password, AppContainer.peekInstance().appState.currentService)
    }
}
