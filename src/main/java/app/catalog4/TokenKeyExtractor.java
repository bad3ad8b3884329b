/*
 * Reads the "Key" string of a JSON object reply. A reply without "Key" fails with a
 * NullPointerException.
 */
package app.catalog4;

import com.google.gson.JsonElement;

public final class TokenKeyExtractor implements io.reactivex.rxjava3.functions.Function {
   public static final TokenKeyExtractor INSTANCE = new TokenKeyExtractor();

   @Override
   public final Object apply(Object value) {
      String key = ((JsonElement)value)
                .getAsJsonObject()
                .get("Key").getAsString();
      return key;
   }
}
