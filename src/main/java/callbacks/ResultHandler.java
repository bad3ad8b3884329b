package callbacks;

import java.util.List;

import app.search2.SearchAdapter;
import app.search2.SearchHistoryItem;
import io.reactivex.rxjava3.functions.Function;

/** Puts the loaded search history into the adapter's search state and hands the state on. */
public final class ResultHandler implements Function<List<SearchHistoryItem>, SearchAdapter.SearchState> {
    public final SearchAdapter adapter;
    public final int kind;

    public ResultHandler(SearchAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public SearchAdapter.SearchState apply(List<SearchHistoryItem> history) {
        adapter.searchState.value.history = history;
        return adapter.searchState;
    }
}
