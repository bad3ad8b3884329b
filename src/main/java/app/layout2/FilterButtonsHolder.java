package app.layout2;

import app.catalog.filter.FilterAdapter;

import com.evsanor.pressreader.android.publications.view.FilterButtonsView;

/**
 * Holds the filter buttons view so selection callbacks can reach it; it adds no behaviour of its
 * own.
 */
public final class FilterButtonsHolder implements FilterAdapter.FilterSelectionListener {

    public final FilterButtonsView filterButtons;

    public FilterButtonsHolder(FilterButtonsView filterButtons) {
        this.filterButtons = filterButtons;
    }

    /** A filter picked in the adapter counts as a click on the buttons row. */
    @Override
    public void onFilterSelected(app.catalog.filter.FilterItem item) {
        filterButtons.performItemClick(item);
    }
}
