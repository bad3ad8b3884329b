/*
 * Static helpers that build REST requests for page sets and their collections on a given Service
 * and return RxJava Singles. getCollectionsByPageSets issues one collections request per page-set
 * id and zips the answers into a map through PageSetResultsMapper. updatePageSet posts a new page
 * set and reduces the reply to its "id" string.
 */
package app.catalog4;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import model.Article;
import json.JsonUtils;
import app.mappers.PageSetResultsMapper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionsApi {
    public static io.reactivex.rxjava3.core.Single<JsonElement> getPageSet(Service service, String str) {
        return new RestRequest(service, String.format("v1/pagesets/%s", str)).get();
    }

    public static io.reactivex.rxjava3.core.Single<JsonElement> getDirectLink(String str, Service service) {
        return new RestRequest(service, String.format("v1/pagesets/%s/directlink/", str)).get();
    }

    public static io.reactivex.rxjava3.core.Single<HashMap<String, Set<Article>>> getCollectionsByPageSets(Service service, Set<String> set) {
        if (set.isEmpty()) {
            // An empty set returns an empty map at once, because Single.zip over no sources
            // signals an error instead of a value.
            return io.reactivex.rxjava3.core.Single.just(new HashMap<>());
        }
        // A LinkedHashSet keeps the requests in the same iteration order as set, which is also
        // handed to the mapper.
        LinkedHashSet linkedHashSet = new LinkedHashSet(set.size());
        for (String str : set) {
            linkedHashSet.add(new RestRequest(service, String.format("v1/pagesets/%s/collections/", str)).get());
        }
        PageSetResultsMapper resultsMapper = new PageSetResultsMapper(set, 1);
        return io.reactivex.rxjava3.core.Single.zip(linkedHashSet, resultsMapper);
    }

    public static io.reactivex.rxjava3.core.Single<JsonElement> createCollection(String str, Service service, JsonObject jsonObject) {
        // The body is sent with PUT to the same collections path that getCollectionsByPageSets
        // reads.
        RestRequest restRequest = new RestRequest(service, String.format("v1/pagesets/%s/collections/", str));
        restRequest.body = jsonObject.toString();
        return restRequest.put();
    }

    @NonNull
    public static io.reactivex.rxjava3.core.Single<String> updatePageSet(Service service, String str, Set<Integer> set) {
        RestRequest restRequest = new RestRequest(service, "v1/pagesets/");
        JsonUtils.JsonBodyBuilder jsonBodyBuilder = new JsonUtils.JsonBodyBuilder();
        jsonBodyBuilder.json.addProperty("issue", str);
        jsonBodyBuilder.json.add("pages", JsonUtils.toJsonArray(set));
        restRequest.setBody(jsonBodyBuilder.json);
        // IdExtractor turns the POST reply into the value of its "id" property.
        return restRequest.post().map(IdExtractor.INSTANCE);
    }
}
