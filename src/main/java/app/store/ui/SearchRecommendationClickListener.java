/*
 * Made for one recommendation row. On a click it reaches the search view through the item's
 * adapter and fills it with the category value's text.
 */
package app.store.ui;

import android.view.View;

import app.catalog4.CategorySource;
import app.search2.RecommendationItem;

/** A recommended search: its text replaces the query and is submitted. */
public final class SearchRecommendationClickListener implements View.OnClickListener {
    public final RecommendationItem item;
    public final CategorySource.CategoryValue value;
    public final int kind;

    public SearchRecommendationClickListener(RecommendationItem item, CategorySource.CategoryValue value, int kind) {
        this.item = item;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // The true argument makes the search view submit the query at once.
        item.adapter.searchView.setQuery(value.value, true);
    }
}
