/*
 * Lists the account screen's actions as a sealed set, so a when over them can be exhaustive. Data
 * classes carry a provider change, a recovery user name, sign-in credentials, or a social activity
 * result with its codes and optional Intent.
 */
package authorization

import android.content.Intent

import app.auth.AccountAction
import app.mvi.AccountsIntentBase

sealed interface AuthorizationAction : AccountsIntentBase {

    data class ServiceChangeRequired(val provider: AccountAction) : AuthorizationAction

    object Dismissed : AuthorizationAction

    object Cancelled : AuthorizationAction

    object NoAction : AuthorizationAction

    object Completed : AuthorizationAction

    data class RecoveryAction(val userName: String) : AuthorizationAction

    /** Sign-in with a user name and password, on serverUrl when one is given. */
    data class SignIn(val userName: String, val password: String, val serverUrl: String?) : AuthorizationAction

    data class SocialNetworkActivityResult(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?,
    ) : AuthorizationAction
}
