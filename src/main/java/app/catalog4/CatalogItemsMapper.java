/*
 * Turns a catalog JSON reply into a list of Publication objects, one for each entry of its "items"
 * array. Each entry gives the title from "name", the cid from "cid" and the issue date from
 * latestIssue.issueDate. A null element or one without "items" gives an empty list rather than an
 * error.
 */
package app.catalog4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class CatalogItemsMapper implements io.reactivex.rxjava3.functions.Function {

  public static final CatalogItemsMapper INSTANCE = new CatalogItemsMapper();

  @Override
  public final Object apply(Object o) {
    JsonArray items = null;
    JsonElement element = (JsonElement) o;
    ArrayList list = new ArrayList<>();
    if (element != null && element.getAsJsonObject().has("items")) {
      items = element.getAsJsonObject().get("items").getAsJsonArray();
      if (!items.isJsonNull()) {
        // Each call creates its own SimpleDateFormat, so no formatter is shared between calls. The
        // pattern has no zone, so times are read in the device's default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        for (int i = 0; i < items.size(); i++) {
          JsonObject item = items.get(i).getAsJsonObject();
          Publication publication = new Publication();
          JsonPrimitive primitive = item.getAsJsonPrimitive("name");
          publication.title = primitive.getAsString();
          primitive = item.getAsJsonPrimitive("cid");
          publication.cid = primitive.getAsString();
          // A missing or unparsable issue date is only logged. The publication is still added,
          // with issueDate left as the Publication constructor set it.
          try {
            JsonObject issue = item.getAsJsonObject("latestIssue");
            publication.issueDate = format.parse(issue.getAsJsonPrimitive("issueDate").getAsString());
          } catch (Throwable t) {
            timber.log.Timber.e(t);
          }
          list.add(publication);

        }
      }
    }

    return list;
  }
}
