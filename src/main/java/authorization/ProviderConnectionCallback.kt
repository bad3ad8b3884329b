/*
 * Authorization result listener that flips a provider's link: if it was connected it disconnects
 * by provider id, otherwise it registers the service given at construction, then hides progress
 * and finishes with RESULT_OK carrying the connected flag.
 */
package authorization

import app.auth.AccountAction
import android.app.Activity
import com.evsanor.pressreader.android.core.Service
import app.auth2.AuthorizationPresenter

internal class ProviderConnectionCallback(
        private val connected: Boolean,
        private val fragment: AuthorizationFragment,
        private val provider: AccountAction,
        private val service: Service?
) :
        AuthorizationPresenter.AuthorizationResultListener {
    override fun onResult(success: Boolean, service: Service?) {
        if (connected) {
            fragment.viewModel.disconnect(provider.getId())
        } else {
            fragment.viewModel.registerService(provider.getId(), this.service)
        }
        fragment.hideProgressDialog()
        fragment.finishWithResult(Activity.RESULT_OK, connected)
    }
}
