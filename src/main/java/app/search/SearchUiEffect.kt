/*
 * One-off search effects: loading, empty, an error with a retry flag, or a provided result.
 */
package app.search

import app.mvi.SearchEffect
import publications.hub.SearchResultVM

sealed interface SearchUiEffect : SearchEffect {
    object SearchLoading : SearchUiEffect
    object SearchEmpty : SearchUiEffect
    data class SearchError(val error: String, val canTryAgain: Boolean) : SearchUiEffect
    data class SearchResultProvided(val result: SearchResultVM) : SearchUiEffect
}
