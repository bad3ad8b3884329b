/*
 * Stores a loaded search-history list in the repository as a success state, then passes that same
 * updated state to callback.
 */
package app.catalog.lambdas

import app.account.Resource
import app.search2.SearchHistoryItem

class SearchResultsUpdater(
    private val owner: SearchRepository,
    private val callback: (Resource<List<SearchHistoryItem>>) -> Unit
) : (Any?) -> Unit {
    override fun invoke(list: Any?) {
        val history = list as List<SearchHistoryItem>?
        owner.searchHistory = owner.searchHistory.success(history!!)
        callback(owner.searchHistory)
    }
}
