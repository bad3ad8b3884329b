/*
 * Passes each submitted query to the search view's controller for saving.
 */
package app.search2;

import com.evsanor.pressreader.android.search.SearchView;

import listeners.SearchListener;

public final class SearchQueryHandler extends SearchListener {

    public final SearchView searchView;

    public SearchQueryHandler(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onQuerySubmitted(SearchQuery searchQuery) {
        this.searchView.getSearchController().saveQuery(searchQuery);
    }
}
