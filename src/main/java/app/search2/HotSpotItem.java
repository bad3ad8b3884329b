/*
 * Renders one hot spot as a list row. The row shows the HotSpotInfo name, and a
 * HotSpotClickListener built with this item and that hot spot handles taps.
 */
package app.search2;

import android.view.View;

import app.feed.adapter.HotSpotClickListener;

import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;
import com.evsanor.pressreader.android.search.SearchListItem;

public final class HotSpotItem extends SearchAdapter.Item {
   public final SearchAdapter adapter;

   public HotSpotItem(SearchAdapter adapter, Object data, SearchAdapter.ItemType type) {
      // The enclosing adapter must qualify the super call because Item is a non-static inner
      // class.
      adapter.super(data, type);
      this.adapter = adapter;
   }

   @Override
   public final View bindView(View convertView) {
      // A recycled view is reused as is; only its title and listener are rewritten.
      SearchListItem view = (SearchListItem) convertView;
      if (view == null) {
         view = new SearchListItem(adapter.getContext(), null);
      }
      // SearchAdapter.updateHotspots creates these rows from HotSpotInfo values, so the cast
      // matches what it stores.
      HotSpotInfo value = (HotSpotInfo) data;
      view.titleView.setText(value.name);
      view.setOnClickListener(new HotSpotClickListener(this, value, 1));
      return view;
   }
}
