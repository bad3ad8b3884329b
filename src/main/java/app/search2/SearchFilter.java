/*
 * Abstract Filter whose subclasses load results as an Observable and apply them with setResults.
 * Calling the standard Filter path throws in performFiltering, and publishResults does nothing.
 */
package app.search2;

import android.widget.Filter;

import io.reactivex.rxjava3.core.Observable;
import app.search2.ValueHolder;
public abstract class SearchFilter<T extends ValueHolder> extends Filter {

    public abstract Observable<T> loadResults(String query);

    public abstract void setResults(T value);

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {

    }
}
