package app.catalog4;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import json.JsonUtils;

import java.util.Set;

/** The server's collection requests: the user's collections and an article's membership. */
public final class CollectionApi {

    /** The user's collections as the server lists them. */
    public static Single<JsonElement> loadCollections(Service service) {
        return new RestRequest(service, "v1/collections/").get();
    }

    /** Takes the article out of every collection it is in. */
    public static Completable removeArticleCollections(Service service, String articleSlug) {
        return new RestRequest(service, String.format("v1/articles/%s/collections/", articleSlug)).delete().ignoreElement();
    }

    /** The body that sets an article's collections: {"collections": [ids]}. */
    public static JsonObject buildBody(Set<String> collectionIds) {
        JsonObject body = new JsonObject();
        body.add("collections", JsonUtils.toJsonArray(collectionIds));
        return body;
    }

    private CollectionApi() {
    }
}
