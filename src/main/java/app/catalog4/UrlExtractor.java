/*
 * Reads the "url" string of a JSON object reply. A reply without "url" fails with a
 * NullPointerException.
 */
package app.catalog4;

import com.google.gson.JsonElement;

public final class UrlExtractor implements io.reactivex.rxjava3.functions.Function {
   public static final UrlExtractor INSTANCE = new UrlExtractor();

   @Override
   public final Object apply(Object value) {
      String url = ((JsonElement)value)
                .getAsJsonObject()
                .get("url")
                .getAsString();
      return url;
   }
}
