package app.catalog4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSON array of strings into CategoryValues in the same order; null gives an empty list.
 */
public final class CategoryMapper implements io.reactivex.rxjava3.functions.Function<JsonElement, List<CategorySource.CategoryValue>> {

    public static final CategoryMapper INSTANCE = new CategoryMapper();

    @Override
    public final List<CategorySource.CategoryValue> apply(JsonElement element) {
       List<CategorySource.CategoryValue> list = new ArrayList<>();
       if (element != null) {
          JsonArray array = element.getAsJsonArray();
          for (int i = 0; i < array.size(); i++) {
             list.add(new CategorySource.CategoryValue(array.get(i).getAsString()));
          }
       }
       return list;
    }
}
