package app.search2;

import android.widget.Filter;

import reactive.Observable2;
import results.SearchResult;

/**
 * Results come from loadResults, not the Filter callbacks.
 */
public abstract class SearchFilter<T extends ValueHolder> extends Filter {

    public abstract Observable2<SearchResult> loadResults(String query);

    public abstract void setResults(T value);

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        // Any call to the synchronous filter path throws.
        throw new RuntimeException("Not implemented");
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {

    }
}
