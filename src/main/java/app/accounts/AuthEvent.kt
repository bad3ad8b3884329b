/*
 * Authentication intents: required with the iaUserRegistered flag, dismissed, and selection of a
 * service.
 */
package app.accounts

import app.mvi.AuthIntentBase
import com.evsanor.pressreader.android.core.Service

sealed interface AuthEvent : AuthIntentBase {
    data class AuthRequired(val iaUserRegistered: Boolean) : AuthEvent
    object AuthDismissed : AuthEvent
    data class ServiceSelected(val service: Service) : AuthEvent
}
