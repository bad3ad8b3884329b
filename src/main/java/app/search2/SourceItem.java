/*
 * Renders one publication as a search row with its title and, when known, its issue date. It
 * reuses or builds a SearchSourcesViewHolder and attaches a SourceClickListener for this item and
 * publication.
 */
package app.search2;

import android.view.View;

import app.store.ui.SourceClickListener;

import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.search.SearchSourcesViewHolder;

import java.text.SimpleDateFormat;

public final class SourceItem extends SearchAdapter.Item {
   public final SearchAdapter adapter;
   /**
    * Supplied by the adapter, which creates one formatter per rebuild and passes it to every
    * source row.
    */
   public final SimpleDateFormat dateFormat;

   public SourceItem(SearchAdapter adapter, Object data, SearchAdapter.ItemType type, SimpleDateFormat dateFormat) {
      adapter.super(data, type);
      this.adapter = adapter;
      this.dateFormat = dateFormat;
   }

   @Override
   public final View bindView(View convertView) {
      SearchSourcesViewHolder view = (SearchSourcesViewHolder) convertView;
      if (view == null) {
         view = new SearchSourcesViewHolder(adapter.getContext(), null);
      }
      // Rows of this kind are built only from Publication objects in updateLocalSources.
      Publication item = (Publication) data;
      view.getTxtTitle().setText(item.title);
      view.setOnClickListener(new SourceClickListener(this, item, 1));
      // Visibility is set in both branches because a recycled view may still show the date from an
      // earlier row.
      if (item.issueDate != null) {
         view.getTxtDescription().setText(dateFormat.format(item.issueDate));
         view.getTxtDescription().setVisibility(View.VISIBLE);
      } else {
         view.getTxtDescription().setVisibility(View.GONE);
      }
      return view;
   }
}
