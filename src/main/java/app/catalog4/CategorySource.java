/*
 * Static calls to the full-text search endpoints of the ServiceLocator service. They fetch
 * recommendations as CategoryValue lists and search history as SearchHistoryItem lists, and clear
 * history as a Completable. loadSuggestions and load build on the first two.
 */
package app.catalog4;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.List;

import app.newspaper.ui.ServiceLocator;
import app.search2.SearchHistoryItem;

public final class CategorySource {
   public static io.reactivex.rxjava3.core.Single<List<CategoryValue>> getRecommendations(String pattern, int rowCount) {
       RestRequest request = new RestRequest(ServiceLocator.getService(), "fts/GetRecommendation");
       request.addQueryParameter("pattern", pattern);
       String count = String.valueOf(rowCount);
       request.addQueryParameter("rowCount", count);
       // CategoryMapper turns the JSON reply into the list of values.
       return request.get().map(CategoryMapper.INSTANCE);
   }

   public static io.reactivex.rxjava3.core.Single<List<SearchHistoryItem>> getHistory(String searchPattern, int searchArea, int rowCount) {
       RestRequest request = new RestRequest(ServiceLocator.getService(), "fts/GetHistory");
       // RestRequestTask unwraps a Status/Data envelope, and fails on a non-success Status, only
       // when the request address contains the text useContentProxy.
       request.addQueryParameter("useContentProxy", String.valueOf(true));
       request.addQueryParameter("SearchArea", String.valueOf(searchArea));
       request.addQueryParameter("pattern", searchPattern);
       String count = String.valueOf(rowCount);
       request.addQueryParameter("rowCount", count);
       io.reactivex.rxjava3.core.Single data = request.get();
       return data.map(StringListMapper.INSTANCE);
   }

   public static io.reactivex.rxjava3.core.Completable removeHistory(int searchArea) {
       RestRequest request = new RestRequest(ServiceLocator.getService(), "fts/RemoveHistory");
       String area = String.valueOf(searchArea);
       request.addQueryParameter("SearchArea", area);
       io.reactivex.rxjava3.core.Single response = request.get();
       // The reply value is dropped: the Completable completes when the Single succeeds and fails
       // with the Single's error.
       return io.reactivex.rxjava3.core.Completable.fromSingle(response);
   }

   public static final class CategoryValue {
      public String value;

      public CategoryValue(String value) {
         this.value = value;
      }

      @Override
      public final String toString() {
         // A null or empty value falls back to Object.toString, so a blank value shows the class
         // name and hash instead of an empty string.
         if (!TextUtils.isEmpty(this.value)) {
            return this.value;
         }
         return super.toString();
      }
   }

   /** Search suggestions for text: the catalog's recommended queries, at most rowCount of them. */
   public static io.reactivex.rxjava3.core.Single<List<app.catalog6.SuggestionItem>> loadSuggestions(String text, int rowCount) {
      // Each CategoryValue becomes one story suggestion labelled by its toString, so the order and
      // count of the recommendations are kept.
      return getRecommendations(text, rowCount).map(values -> {
         List<app.catalog6.SuggestionItem> items = new java.util.ArrayList<>();
         for (CategoryValue value : values) {
            items.add(new app.catalog6.SuggestionItem.StorySuggestionItem(value.toString()));
         }
         return items;
      });
   }

   /**
    * Reaches the server for the search history of searchArea; completes when it answers, so the
    * suggestions can be read again, and fails when it cannot be reached.
    */
   public static io.reactivex.rxjava3.core.Completable load(int searchArea) {
      // Uses an empty pattern and a rowCount of 10. The history list in the reply is dropped.
      return io.reactivex.rxjava3.core.Completable.fromSingle(getHistory("", searchArea, 10));
   }
}
