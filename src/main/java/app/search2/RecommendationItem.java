/*
 * Renders one category recommendation as a list row. The row shows the value's text, and taps go
 * to a SearchRecommendationClickListener built with this item and the category value.
 */
package app.search2;

import android.view.View;

import app.catalog4.CategorySource;
import app.store.ui.SearchRecommendationClickListener;

import com.evsanor.pressreader.android.search.SearchListItem;

public final class RecommendationItem extends SearchAdapter.Item {
   public final SearchAdapter adapter;

   public RecommendationItem(SearchAdapter adapter, Object data, SearchAdapter.ItemType type) {
      // The qualified super call binds this item to its adapter. The CategoryValue is kept in the
      // inherited data field.
      adapter.super(data, type);
      this.adapter = adapter;
   }

   @Override
   public final View bindView(View convertView) {
      SearchListItem view = (SearchListItem) convertView;
      if (view == null) {
         view = new SearchListItem(adapter.getContext(), null);
      }
      // updateRecommendations fills data with CategorySource.CategoryValue objects, which this
      // cast relies on.
      CategorySource.CategoryValue value = (CategorySource.CategoryValue) data;
      view.titleView.setText(value.value);
      // The listener is replaced on each bind so recycled rows never keep a previous value.
      view.setOnClickListener(new SearchRecommendationClickListener(this, value, 3));
      return view;
   }
}
