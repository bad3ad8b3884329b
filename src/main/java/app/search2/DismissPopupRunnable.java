/*
 * Reopens the suggestion list of the owning search view, as an RxJava Action run with a
 * ClearSearchItem.
 */
package app.search2;

import io.reactivex.rxjava3.functions.Action;
public final  class DismissPopupRunnable implements Action {

  public final ClearSearchItem item;

   public DismissPopupRunnable(ClearSearchItem item) {
      this.item = item;
   }

   @Override
   public final void run() {
      ClearSearchItem item = this.item;
      // Suggestions are re-shown only while the text field has focus and its popup is already
      // open, so an unfocused or closed field is left alone.
      if (item.adapter.searchView.isTextFocused() && item.adapter.searchView.searchEdit.isPopupShowing()) {
         item.adapter.searchView.showSuggestions(true);
      }
   }
}
