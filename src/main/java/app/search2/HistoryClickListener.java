/*
 * Handles taps on a history row. It records the search with the source label "history", then
 * writes the entry's text back into the search view.
 */
package app.search2;

import android.view.View;

import app.di4.AppContainer;
import app.navigation.BaseRouter;

 public final  class HistoryClickListener implements View.OnClickListener {

  public final HistoryItem item;
  public final SearchHistoryItem entry;

   public HistoryClickListener(HistoryItem item, SearchHistoryItem entry) {
      this.item = item;
      this.entry = entry;
   }

   @Override
   public final void onClick(View v) {
      HistoryItem item = this.item;
      SearchHistoryItem entry = this.entry;
      // The event is recorded before the query changes, using the activity resolved from the
      // adapter's context and the stored text.
      AppContainer.peekInstance().storage.onTypeSearch(BaseRouter.getActivity(item.adapter.getContext()), "history", entry.text);
      // Passing true with the text asks the search view to act on the query as well as set it.
      item.adapter.searchView.setQuery(entry.text, true);
   }
}
