/*
 * Accounts intents for the view model: a load carrying a reset flag and optional service, plus two
 * argument-free actions.
 */
package app.accounts

import app.mvi.AccountsIntentBase
import com.evsanor.pressreader.android.core.Service

sealed interface AccountsEvent : AccountsIntentBase {
    data class LoadAccounts(
        val resetSelected: Boolean,
        val service: Service? = null
    ) : AccountsEvent

    object ClearSelection : AccountsEvent
    object RetryLoad : AccountsEvent
}
