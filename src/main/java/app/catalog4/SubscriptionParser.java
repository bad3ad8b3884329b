/*
 * A stateless Function, shared through the static field apply, that turns a JSON element into
 * SubscriptionData with Gson. JSON null gives a new SubscriptionData with both fields null.
 */
package app.catalog4;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.rxjava3.functions.Function;

public final class SubscriptionParser implements Function {
    public static final SubscriptionParser apply;

    static {
        SubscriptionParser subscriptionV2SubscriptionErrorMapper = new SubscriptionParser();
        apply = subscriptionV2SubscriptionErrorMapper;
    }

    @Override
    public final Object apply(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        if (jsonElement.isJsonNull()) {
            return new SubscriptionStatusClient.SubscriptionData();
        }
        // A plain new Gson() maps fields by name and does not check @Expose.
        return (SubscriptionStatusClient.SubscriptionData) new Gson().fromJson(jsonElement, SubscriptionStatusClient.SubscriptionData.class);
    }
}
