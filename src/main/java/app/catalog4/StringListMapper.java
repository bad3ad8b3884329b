/*
 * Maps a JSON array of strings to SearchHistoryItem objects in array order. A null element gives
 * an empty list.
 */
package app.catalog4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import app.search2.SearchHistoryItem;

public final class StringListMapper implements io.reactivex.rxjava3.functions.Function {

    public static final StringListMapper INSTANCE = new StringListMapper();

    @Override
    public final Object apply(Object value) {
       JsonElement element = (JsonElement) value;
       ArrayList list = new ArrayList<>();
       if (element != null) {
          // An element that is not an array makes Gson's getAsJsonArray throw
          // IllegalStateException, so the mapper fails instead of returning an empty list.
          JsonArray array = element.getAsJsonArray();
          if (array != null) {
             list = new ArrayList<>(array.size());
             for (int i = 0; i < array.size(); i++) {
                list.add(new SearchHistoryItem(array.get(i).getAsString()));
             }
          }
       }

       return list;
    }
 }
