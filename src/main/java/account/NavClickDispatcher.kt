/*
 * Handles clicks chosen by kind. Kind 0 asks a product list for a new publication, kind 1
 * bookmarks the shown article, and kind 2 starts creating a collection. Any other kind opens the
 * advanced search popup for a search item's view. That popup is built on first use and kept on the
 * search view, so later clicks reuse the same instance with its existing owner and query handler.
 */
package account

import advancedsearch.AdvancedSearchPopup
import android.view.View
import collections.CollectionsPopupFragment
import app.account.Resource
import app.di4.AppContainer
import app.search2.AdvancedSearchItem
import app.search2.SearchQueryHandler
import app.viewer.ArticleDetailsFragment

class NavClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val c = target as ProductListFragment
                c.dispatchAction(PublicationsViewModelContract.NewPublication)
            }
            1 -> {
                val c = target as ArticleDetailsFragment
                // With no seltaNixController, the favorites click is ignored.
                c.seltaNixController
                    ?.bookmark(c.viewModel.article)
            }
            2 -> {
                val c = target as CollectionsPopupFragment
                val viewModel = c.viewModel
                // Clear a previous failure before starting again
                if (viewModel.state.value is Resource.ErrorResource) {
                    // Only an error state is reset to empty; other states are left for
                    // createNewCollection.
                    viewModel.state.setValue(Resource.EmptyResource())
                }
                // Creation starts whether or not the state was reset just above.
                viewModel.createNewCollection()
            }
            else -> {
                val holder = target as AdvancedSearchItem
                val searchView = holder.adapter.searchView
                // The keyboard is hidden on every click, before the popup is built or shown.
                searchView.hideKeyboard()
                // Owner and query handler are set only when the popup is first built; after this
                // block the field is non-null, which the assertion below relies on.
                if (searchView.advancedSearchPopup == null) {
                    val popup = AdvancedSearchPopup(
                        searchView.activity, null,
                        AppContainer.getInstance().settings.getSearchSettings()
                    )
                    searchView.advancedSearchPopup = popup
                    popup.owner = searchView
                    popup.queryHandler = SearchQueryHandler(searchView)
                }
                searchView.advancedSearchPopup!!.showAdvSearch(searchView.query)
            }
        }
    }
}
