/*
 * On click, the owning fragment dispatches RemoveProductAction with the subscription's token. This
 * happens only for a registered user with a non-null token; otherwise the click does nothing.
 */
package account

import android.view.View
import app.account.SubscriptionState
import com.evsanor.pressreader.android.core.Service

class ServiceUrlClickListener(
    val model: SubscriptionState,
    val service: Service,
    val owner: AccountDetailsFragment
) : View.OnClickListener {
    override fun onClick(p0: View) {
        val subscription = model
        val currentService = service
        val fragment = owner
        val token = subscription.token
        if (currentService.isRegisteredUser() && token != null) {
            fragment.dispatchAction(AccountsIntentBase.RemoveProductAction(token))
        }
    }
}
