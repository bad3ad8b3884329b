/*
 * Implements an Rx Function, so it runs as a map step and returns the adapter's own searchState
 * holder rather than a new one.
 */
package app.catalog4;

import java.util.List;

import app.search2.SearchAdapter;
import io.reactivex.rxjava3.functions.Function;

/** Puts the stored suggestion terms into the adapter's search state as its recommendations. */
public final class SuggestionsHandler implements Function<List<CategorySource.CategoryValue>, SearchAdapter.SearchState> {
    public final SearchAdapter adapter;
    public final int kind;

    public SuggestionsHandler(SearchAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public SearchAdapter.SearchState apply(List<CategorySource.CategoryValue> suggestions) {
        // searchState.value must already be set; the list is stored by reference and replaces any
        // earlier recommendations.
        adapter.searchState.value.recommendations = suggestions;
        return adapter.searchState;
    }
}
