/*
 * On click, tells the owning AccountDetailsFragment to dispatch UnlinkSocialAction for the given
 * provider, along with its config, which may be null.
 */
package account

import android.view.View
import app.auth.AccountAction
import app.auth.AuthConfig

class ProviderClickListener(
    val owner: AccountDetailsFragment,
    val provider: AccountAction,
    val model: AuthConfig?
) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = owner
        val selectedProvider = provider
        val config = model
        fragment.dispatchAction(AccountsIntentBase.UnlinkSocialAction(selectedProvider, config))
    }
}
