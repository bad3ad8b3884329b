package app.accounts

import app.mvi.AuthIntentBase
import com.evsanor.pressreader.android.core.Service

sealed interface AuthEvent : AuthIntentBase {
    /**
     * Carries whether the user is already registered when authentication is requested.
     */
    data class OnAuthRequired(val iaUserRegistered: Boolean) : AuthEvent
    object AuthDismissed : AuthEvent
    data class OnSelectedServiceUpdate(val service: Service) : AuthEvent
}
