/*
 * Renders the row that opens advanced search. A recycled SearchListItem is reused when one is
 * passed in, and a new one is built otherwise. The title is styled as a link, and taps go to a
 * NavClickDispatcher that holds this item.
 */
package app.search2;

import android.view.View;

import account.NavClickDispatcher;

import com.evsanor.pressreader.android.search.SearchListItem;
import com.evsanor.zubeteandroid.R;

public final class AdvancedSearchItem extends SearchAdapter.Item {
   public final SearchAdapter adapter;

   public AdvancedSearchItem(SearchAdapter adapter, SearchAdapter.ItemType type) {
      // Item is an inner class of SearchAdapter, so its constructor needs the enclosing adapter as
      // qualifier. The row carries no data object.
      adapter.super(null, type);
      this.adapter = adapter;
   }

   @Override
   public final View bindView(View convertView) {
      // The cast holds because the adapter reports one view type per ItemType, so the list only
      // hands back views made for this type.
      SearchListItem view = (SearchListItem) convertView;
      if (view == null) {
         view = new SearchListItem(adapter.getContext(), null);
      }
      view.titleView.setTextAppearance(adapter.getContext(), R.style.search_links);
      view.titleView.setText(adapter.getContext().getString(R.string.advanced_search));
      view.setOnClickListener(new NavClickDispatcher(this, 3));
      return view;
   }
}
