/*
 * Writes the catalog's publication list into the adapter's search state and passes that same state
 * object on.
 */
package app.feed;

import java.util.List;

import app.search2.SearchAdapter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import io.reactivex.rxjava3.functions.Function;

/** Puts the publications the catalog found into the adapter's search state. */
public final class PublicationsHandler implements Function<List<Publication>, SearchAdapter.SearchState> {
    public final SearchAdapter adapter;
    public final int kind;

    public PublicationsHandler(SearchAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public SearchAdapter.SearchState apply(List<Publication> publications) {
        // Unlike EmptyResultsHandler, this replaces any earlier list, even with an empty or null
        // one.
        adapter.searchState.value.publications = publications;
        return adapter.searchState;
    }
}
