/*
 * Registration outcome as an effect: success, or failure carrying an optional error that toString
 * includes.
 */
package app.registration

import app.mvi.SearchEffect

sealed interface RegistrationState: SearchEffect {
    object Success: RegistrationState

    data class Failure(val error: Throwable? = null): RegistrationState {
        override fun toString(): String = "RegistrationState(error=$error)"
    }
}
