package callbacks;

import java.util.ArrayList;
import java.util.List;

import app.search2.SearchAdapter;
import app.search2.SearchHistoryItem;
import io.reactivex.rxjava3.functions.BiFunction;

/**
 * Joins the server's search history with the local one into the state's history: local entries
 * first, then the server's entries whose text is not among them.
 */
public final class ItemsHandler implements BiFunction<List<SearchHistoryItem>, List<SearchHistoryItem>, SearchAdapter.SearchState> {
    public final SearchAdapter.SearchState searchState;

    public ItemsHandler(SearchAdapter.SearchState searchState) {
        this.searchState = searchState;
    }

    @Override
    public SearchAdapter.SearchState apply(List<SearchHistoryItem> sources, List<SearchHistoryItem> history) {
        List<SearchHistoryItem> merged = new ArrayList<>(history);
        for (SearchHistoryItem source : sources) {
            boolean known = false;
            for (SearchHistoryItem item : merged) {
                if (item.text.equals(source.text)) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                merged.add(source);
            }
        }
        searchState.value.history = merged;
        return searchState;
    }
}
