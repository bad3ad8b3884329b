/*
 * Saves each non-empty query submitted in the SearchView through the view's history writer, and
 * ignores text changes.
 */
package com.evsanor.pressreader.android.search;

import android.text.TextUtils;

import app.search2.SearchHistoryWriter;
import app.search2.SearchQuery;

public final class SearchViewQueryListener extends SearchView.OnQueryTextListener {
    public final SearchView searchView;

    public SearchViewQueryListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onQuerySubmit(String query) {
        if (!TextUtils.isEmpty(query)) {
            SearchHistoryWriter controller = searchView.searchController;
            if (controller != null) {
                controller.saveQuery(new SearchQuery(query));
            }
        }
        // Returns false whether or not the query was saved.
        return false;
    }

    @Override
    public final void onQueryChanged() {
    }
}
