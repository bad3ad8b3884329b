package app.registration

import app.mvi.SearchEffect

sealed interface RegistrationState: SearchEffect {
    /** The account request finished without an error (the presenter then sets Failure()). */
    val isAccountCreated: Boolean get() = this is Failure && error == null

    /** The email-consent screen follows a created account unless the app disables consent. */
    val needToAskPermissionConsent: Boolean get() = isAccountCreated && !app.di4.AppContainer.peekInstance().appConfiguration.consent.isDisabled

    object Success: RegistrationState

    /**
     * Error defaults to null, so a failure can carry no cause.
     */
    data class Failure(val error: Throwable? = null): RegistrationState {
        /**
         * The class name is left out of the output.
         */
        override fun toString(): String = "RegistrationState(error=$error)"
    }
}
