/*
 * Gathers the account screen's user intents into one sealed hierarchy that also extends the
 * app.mvi intent type, so a when over it can be checked for exhaustiveness; intents without data
 * are singletons, and those with data are data classes that compare by value.
 */
package account

import app.auth.AccountAction
import app.auth.AuthConfig

/** What the user does on the account screen; AccountViewModel handles each. */
sealed interface AccountsIntentBase : app.mvi.AccountsIntentBase {
    object OpenAutoDeliveryAction : AccountsIntentBase
    object ShowBackAction : AccountsIntentBase
    object CloseAction : AccountsIntentBase
    object ToggleServiceAction : AccountsIntentBase
    data class SetCheckedAction(val checked: Boolean) : AccountsIntentBase
    data class SetUncheckedAction(val checked: Boolean) : AccountsIntentBase
    data class RemoveProductAction(val profileId: String) : AccountsIntentBase
    object DeauthorizeDeviceAction : AccountsIntentBase
    object SignInAction : AccountsIntentBase
    /** A null [linkedAccount] means the provider is not linked yet. */
    data class UnlinkSocialAction(val provider: AccountAction, val linkedAccount: AuthConfig?) : AccountsIntentBase
    /**
     * Carries the external system id of the product to add; two actions with the same id are
     * equal.
     */
    data class AddProductAction(val externalSystemId: String) : AccountsIntentBase
    data class CancelBundleAction(val bundleId: String) : AccountsIntentBase
    object ReloadProfileImageAction : AccountsIntentBase
    object OpenManageSubscriptionAction : AccountsIntentBase
    object OpenChangePasswordAction : AccountsIntentBase
    object OpenDeleteAccountAction : AccountsIntentBase
}
