package app.catalog.filter;

import android.view.View;

/** Click on a filter button (kind 0): the adapter's listener hears which filter item was picked. */
public final class ActionClickListener implements View.OnClickListener {
    public final FilterAdapter adapter;
    public final FilterItem item;
    public final int kind;

    public ActionClickListener(FilterAdapter adapter, FilterItem item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onFilterSelected(item);
        }
    }
}
