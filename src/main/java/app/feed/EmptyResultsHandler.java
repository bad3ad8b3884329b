package app.feed;

import java.util.List;

import app.search2.SearchAdapter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import io.reactivex.rxjava3.functions.Function;

/**
 * Gives the search state a publication list before the catalog answers: an earlier list is kept,
 * only a missing one is set.
 */
public final class EmptyResultsHandler implements Function<List<Publication>, SearchAdapter.SearchState> {
    public final SearchAdapter adapter;
    public final int kind;

    public EmptyResultsHandler(SearchAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public SearchAdapter.SearchState apply(List<Publication> publications) {
        if (adapter.searchState.value.publications == null) {
            adapter.searchState.value.publications = publications;
        }
        return adapter.searchState;
    }
}
