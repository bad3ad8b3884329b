package authorization

import app.auth.AccountAction
import app.mvi.AuthIntentBase

/**
 * Auth intents for provider selection; a null provider in OnServiceChanged is the default.
 */
sealed interface ServiceEvent : AuthIntentBase {

    data class OnServiceChanged(val provider: AccountAction? = null) : ServiceEvent

    object NoChange : ServiceEvent


    data class SocialOptionProvided(val map: Map<String, AccountAction>) : ServiceEvent
}
