/*
 * Lists, as a closed set, the one-off events the account view model sends through setEffect for
 * the screen to act on, such as navigation, dialogs, loading, errors and sign-in flows. Because
 * the interface is sealed, a when over AccountEffect can cover every case without an else branch.
 */
package account

import app.auth.AccountAction
import com.evsanor.pressreader.android.core.Service
import app.mvi.AuthIntentBase

sealed interface AccountEffect : AuthIntentBase {
    object ShowLoginEffect : AccountEffect
    object ShowSignOutEffect : AccountEffect
    /**
     * The error is nullable because ErrorHandler passes Throwable.message, which can be null.
     */
    data class ErrorEffect(val error: String?) : AccountEffect
    data class LoadingEffect(val isLoading: Boolean) : AccountEffect
    data class OnSocialSignIn(val provider: AccountAction, val service: Service) : AccountEffect
    /**
     * OpenAuthCallback sends this effect with the uri it receives.
     */
    data class OpenAuthEffect(val uri: String) : AccountEffect
    data class OpenAutoDeliveryEffect(val serviceId: Long) : AccountEffect
    object CloseEffect : AccountEffect
    object ShowDeleteAccountEffect : AccountEffect
    object NavigateBackEffect : AccountEffect
    data class ShowLinkSocialPopUp(val provider: AccountAction, val title: String?, val url: String) : AccountEffect
    data class ShowUnlinkSocialPopUp(val provider: AccountAction) : AccountEffect
    object ShowSubscriptionEffect : AccountEffect
    data class OpenAuthUrlEffect(val url: String) : AccountEffect
    data class SocialSignInEffect(val provider: AccountAction, val service: Service) : AccountEffect
    object SuccessSignInEffect : AccountEffect
    object OpenManageSubscriptionEffect : AccountEffect
    object OpenChangePasswordEffect : AccountEffect
    object OpenDeleteAccountEffect : AccountEffect
}
