/*
 * Hands a click to the fragment, passing the provider this listener was built with.
 */
package authorization

import android.view.View
import app.auth.AccountAction

class ProviderClickListener(private val fragment: AuthorizationFragment, private val provider: AccountAction): View.OnClickListener {
    override fun onClick(view: View) {
        fragment.handleAuthorizationRequired(provider)
    }
}
