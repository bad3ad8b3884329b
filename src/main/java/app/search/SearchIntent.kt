/*
 * User actions for the search view model: new query text, or a clear.
 */
package app.search

import app.mvi.AccountsIntentBase

sealed interface SearchIntent : AccountsIntentBase {
    data class SearchCharacter(val query: String) : SearchIntent
    object ClearSearch : SearchIntent
}
