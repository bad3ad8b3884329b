/*
 * Sets grid span sizes for the search suggestions list: title rows take two spans and all other
 * rows take one.
 */
package app.layout2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.store.ui.SuggestionView;

import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;

public final class SearchSuggestionsSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final SearchSuggestionsView view;

    public SearchSuggestionsSpanLookup(SearchSuggestionsView view) {
        this.view = view;
    }

    @Override
    public int getSpanSize(int position) {
        // The adapter is read on each call; when none is attached, every position gets one span.
        RecyclerView.Adapter adapter = view.getItemsRecycler().getAdapter();

        // Title rows are found by comparing the view type with the ordinal of ItemType.Title.
        return adapter != null && adapter.getItemViewType(position) == SuggestionView.ItemType.Title.ordinal() ? 2 : 1;
    }
}
