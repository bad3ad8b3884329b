/*
 * Renders one past search as a list row. The row shows the entry's text, and tapping it runs a
 * HistoryClickListener that replays the search.
 */
package app.search2;

import android.view.View;

import com.evsanor.pressreader.android.search.SearchListItem;

public final class HistoryItem extends SearchAdapter.Item {
   public final SearchAdapter adapter;

   public HistoryItem(SearchAdapter adapter, Object data, SearchAdapter.ItemType type) {
      adapter.super(data, type);
      this.adapter = adapter;
   }

   @Override
   public final View bindView(View convertView) {
      SearchListItem view = (SearchListItem) convertView;
      if (view == null) {
         view = new SearchListItem(adapter.getContext(), null);
      }
      // Data is set by SearchAdapter.updateHistory, which only ever passes SearchHistoryItem
      // values here.
      SearchHistoryItem item = (SearchHistoryItem) data;
      view.titleView.setText(item.text);
      // The listener holds both this row and the entry, so the replayed text is the one bound now
      // and not an older one from the recycled view.
      view.setOnClickListener(new HistoryClickListener(this, item));
      return view;
   }
}
