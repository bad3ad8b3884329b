package authorization

import app.auth.AccountAction
import app.mvi.AuthIntentBase

/**
 * Auth intents for provider selection; a null provider in ServiceChanged is the default.
 */
sealed interface ServiceEvent : AuthIntentBase {

    data class ServiceChanged(val provider: AccountAction? = null) : ServiceEvent

    object NoChange : ServiceEvent


    data class SocialOptionProvided(val options: Map<String, AccountAction>) : ServiceEvent

    /** The form's user name, password and client name passed its checks: the screen signs in with them. */
    data class SignInRequested(val userName: String, val password: String, val clientName: String) : ServiceEvent
}
