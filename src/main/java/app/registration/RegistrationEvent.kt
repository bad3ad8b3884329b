/*
 * Intents sent from registration: the filled-in form fields, keyed by integer id in a SparseArray,
 * or a reset.
 */
package app.registration

import android.util.SparseArray
import app.mvi.AccountsIntentBase
import app.registration2.RegistrationFieldData

sealed interface RegistrationEvent: AccountsIntentBase {

    data class OnRegistrationDataProvided(val model: SparseArray<RegistrationFieldData>): RegistrationEvent

    object Reset: RegistrationEvent
}
