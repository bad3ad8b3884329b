/*
 * BiConsumer that CollectionCreateTask passes to updateCachedCollection; it edits the matched
 * cache entry in place, so the rewritten file carries the new values.
 */
package app.comments2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.rxjava3.functions.BiConsumer;

public final class CollectionPropertySetter implements BiConsumer {
    public final String name;
    public final boolean isPublic;

    public CollectionPropertySetter(String str, boolean z) {
        this.name = str;
        this.isPublic = z;
    }

    @Override // functions.BiConsumer
    public final void accept(Object obj, Object obj2) {
        String str = this.name;
        boolean z = this.isPublic;
        JsonArray jsonArray = (JsonArray) obj;
        JsonObject asJsonObject = ((JsonElement) obj2).getAsJsonObject();
        // addProperty replaces any existing name or isPublic member and leaves the entry's other
        // members as they were.
        asJsonObject.addProperty("name", str);
        asJsonObject.addProperty("isPublic", Boolean.valueOf(z));
    }
}
