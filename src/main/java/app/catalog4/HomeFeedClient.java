/*
 * REST calls for the home feed on the current or given service. fetchHomeFeed and the two token
 * methods build a request and return it as an Rx type. fetchPreloadedFeed blocks the caller to get
 * the "preload" response and keeps it in PreloadCache for a limited time, serialized on cacheLock.
 */
package app.catalog4;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.Date;

import app.newspaper.ui.ServiceLocator;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import logging.Logger;

public final class HomeFeedClient {

    public static Single<JsonElement> fetchHomeFeed(int direction, String token, String injectArticleId, int limit, boolean include) {
        RestRequest service = new RestRequest(ServiceLocator.getService(), "v1/homefeed/items");
        service.addQueryParameter("direction", String.valueOf(direction));
        service.addQueryParameter("token", token);
        service.addQueryParameter("limit", String.valueOf(limit));
        // Boolean.toString sends "true" or "false".
        service.addQueryParameter("include", Boolean.toString(include));
        service.addQueryParameter("injectArticleId", injectArticleId);
        service.addQueryParameter("articleFields", Integer.toString(3439));
        return service.get();
    }

    /**
     * Returns null when the service is null or offline, or when the fetch fails. forceRefresh
     * skips the cache read but still stores the new response.
     */
    public static JsonElement fetchPreloadedFeed(boolean forceRefresh, Service service) {
        JsonElement response = null;
        if (!(service == null || service.offline)) {
            RestRequest request = new RestRequest(service, "preload");
            String cacheKey = null;
            // The key is the URL, plus the body's hashCode when a body is set, so requests that
            // differ only in body get separate entries.
            if (request.body == null) {
                cacheKey = request.buildUrl();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(request.buildUrl());
                sb.append(request.body.hashCode());
                cacheKey = sb.toString();
            }
            if (cacheKey != null) {
                Object lock = cacheLock;
                // Holding the lock across the blocking fetch makes concurrent callers wait; the
                // next caller then finds the entry the first one stored instead of fetching again.
                synchronized (lock) {
                    if (!forceRefresh) {
                        response = (JsonElement) PreloadCache.cache.get(cacheKey);
                    }
                    if (response == null) {
                        try {
                            // blockingGet waits on the calling thread until the request finishes.
                            response = (JsonElement) request.get().blockingGet();
                        } catch (Throwable th) {
                            // A failed fetch is only logged; response stays null, so nothing is
                            // cached and null is returned.
                            Logger.log(th);
                        }
                        if (response != null) {
                            // cached for 15 minutes
                            PreloadCache.cache.put(cacheKey, new Date().getTime() + 900000, response);
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * PUTs {"token": id} as the body; the Completable only signals success or failure and carries
     * no value.
     */
    public static Completable requestFeedToken(String id) {
        JsonObject body = new JsonObject();
        body.addProperty("token", id);
        RestRequest request = new RestRequest(ServiceLocator.getService(), "v1/homefeed/token");
        request.body = body.toString();
        Single put = request.put();
        return Completable.fromSingle(put);
    }

    /**
     * Reads the last stored home feed token with a GET to the same "v1/homefeed/token" path that
     * requestFeedToken writes; a response without a "token" string gives "".
     */
    public static Single<String> getToken() {
        RestRequest request = new RestRequest(ServiceLocator.getService(), "v1/homefeed/token");
        return request.get().map(json -> {
            if (json != null && json.isJsonObject()) {
                JsonElement token = json.getAsJsonObject().get("token");
                if (token != null && token.isJsonPrimitive()) return token.getAsString();
            }
            return "";
        });
    }

    /**
     * Guards the read, fetch and store sequence on PreloadCache in fetchPreloadedFeed.
     */
    public static final Object cacheLock = new Object();
}
