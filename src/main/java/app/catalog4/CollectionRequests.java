package app.catalog4;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Set;

/**
 * Bodies of the collection requests: the ids of the collections joined with commas, as the article
 * collection requests send them.
 */
public final class CollectionRequests {

    private CollectionRequests() {
    }

    public static JsonObject buildCollectionsBody(Set<String> collectionNames) {
        JsonObject body = new JsonObject();
        body.addProperty("collections", TextUtils.join(",", collectionNames));
        return body;
    }
}
