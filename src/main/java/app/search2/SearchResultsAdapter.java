/*
 * Abstract filterable adapter base whose clear does nothing unless a subclass overrides it.
 */
package app.search2;

import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class SearchResultsAdapter extends BaseAdapter implements Filterable {

    public SearchResultsAdapter() {
    }

    public void clear() {

    }
}
