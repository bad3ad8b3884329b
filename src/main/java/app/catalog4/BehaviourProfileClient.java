/*
 * Fetches the ManageSubscription case of a behaviour profile by id from the current service, and
 * maps the JSON through ManageActionHandler.ERROR_INSTANCE.
 */
package app.catalog4;


import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.newspaper.ui.ServiceLocator;
import app.ui.ManageActionHandler;
import io.reactivex.rxjava3.core.Single;

public final class BehaviourProfileClient {

    public static Single<JsonObject> fetchBehaviourProfile(String id) {
        return new RestRequest(ServiceLocator.getService(), "subscriptions/behaviourprofiles/" + id + "/cases/ManageSubscription").get().map(ManageActionHandler.ERROR_INSTANCE);
    }
}
