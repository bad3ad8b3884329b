/*
 * Maps a JSON reply to a list of IssuePages, one for each element of its "pageSets" array, in
 * array order. It also has a small string concatenation helper.
 */
package app.catalog4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.article.IssuePages;

import java.util.ArrayList;

public final class PageSetListMapper implements io.reactivex.rxjava3.functions.Function {
    public static final PageSetListMapper INSTANCE = new PageSetListMapper();

    /**
     * Returns the builder rather than a String so callers can keep appending.
     */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    @Override
    public Object apply(Object obj) {
        // Fails if the reply has no "pageSets" array or if an element is not a JSON object.
        JsonArray asJsonArray = ((JsonElement) obj).getAsJsonObject().get("pageSets").getAsJsonArray();
        // Sized to the array length, since exactly one entry is added per element.
        ArrayList arrayList = new ArrayList(asJsonArray.size());
        for (int i = 0; i < asJsonArray.size(); i++) {
            arrayList.add(new IssuePages(asJsonArray.get(i).getAsJsonObject()));
        }
        return arrayList;
    }
}
