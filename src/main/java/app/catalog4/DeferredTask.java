/*
 * Defers one of two pieces of work until call is invoked, chosen by kind. Kind 0 sends a
 * "get-service-info" request for a Service and returns a RequestResult that the response listeners
 * fill. Any other kind marks a SimilarStoriesFeed as loaded and returns the "items" array from a
 * JSON response object.
 */
package app.catalog4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;

import app.feed.SimilarStoriesFeed;

import analytics3.ResultFlagListener;
import analytics3.ResultTextListener;

import java.util.concurrent.Callable;

public final class DeferredTask implements Callable {
    /**
     * Kind 0 needs first to be a Service and second a String; any other kind needs a
     * SimilarStoriesFeed and a JsonElement.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                // Requests the service info and collects its name and authorization flag
                Service service = (Service) this.first;
                String str = (String) this.second;
                RequestResult requestResult = new RequestResult();
                ServerRequest serverRequest = new ServerRequest("get-service-info", false);
                // Listeners are attached before sending so the "servicename" and
                // "authorizedRequire" child texts are captured into requestResult as the response
                // is parsed.
                serverRequest.responseElement.getChild("servicename").setEndTextElementListener(new ResultTextListener(requestResult, 1));
                serverRequest.responseElement.getChild("authorizedRequire").setEndTextElementListener(new ResultFlagListener(requestResult, 2));
                serverRequest.sendRequestWithDefaultTimeout(service, str);
                return requestResult;
            default:
                SimilarStoriesFeed feedItem = (SimilarStoriesFeed) this.first;
                // The feed is marked loaded before the array is read, so it stays marked even if
                // the response lacks "items".
                feedItem.setLoaded(true);
                JsonArray jsonArray = ((JsonElement) this.second).getAsJsonObject().get("items").getAsJsonArray();
                return jsonArray;
        }
    }
}
