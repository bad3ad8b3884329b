/*
 * Renders the row that clears search history. It reuses or builds a SearchListItem, styles the
 * title as a link, and passes taps to a ClearHistoryClickListener that holds this item.
 */
package app.search2;

import android.view.View;

import app.comments.ClearHistoryClickListener;

import com.evsanor.pressreader.android.search.SearchListItem;
import com.evsanor.zubeteandroid.R;

public final class ClearSearchItem extends SearchAdapter.Item {
   public final SearchAdapter adapter;

   public ClearSearchItem(SearchAdapter adapter, SearchAdapter.ItemType type) {
      // The qualified super call supplies the enclosing adapter that the inner Item class needs.
      // This row has no data object.
      adapter.super(null, type);
      this.adapter = adapter;
   }

   @Override
   public final View bindView(View convertView) {
      SearchListItem view = (SearchListItem) convertView;
      if (view == null) {
         view = new SearchListItem(adapter.getContext(), null);
      }
      view.titleView.setTextAppearance(adapter.getContext(), R.style.search_links);
      view.titleView.setText(adapter.getContext().getString(R.string.clear_history));
      // A new listener is attached on every bind, so a recycled view always points at the item now
      // in that position.
      view.setOnClickListener(new ClearHistoryClickListener(this, 2));
      return view;
   }
}
