/*
 * Sealed set of recovery and social-provider states; each is also a SearchEffect, so a when over
 * AuthorizationState can be exhaustive without an else branch.
 */
package authorization

import app.auth.AccountAction
import app.mvi.SearchEffect

    sealed interface AuthorizationState: SearchEffect {

        object RecoveryStateIdle : AuthorizationState
        data class SocialProviderState(val provider: AccountAction?) : AuthorizationState
        object RecoveryStateLoading : AuthorizationState
        data class RecoveryStateError(val error: Throwable) : AuthorizationState
        data class RecoveryStateSuccess(val userName: String) : AuthorizationState
    }
