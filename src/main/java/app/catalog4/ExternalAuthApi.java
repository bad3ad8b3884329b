/*
 * Builds a JSON body from the provider, token, linkToCurrentAccount and authType, and POSTs it to
 * ExternalAuth/AuthorizeToken on the given service. The reply comes back as an unmapped
 * JsonElement Single.
 */
package app.catalog4;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class ExternalAuthApi {
   public static io.reactivex.rxjava3.core.Single<JsonElement> authorizeToken(Service service, String provider, String token, String authType, boolean linkToCurrentAccount) {
      JsonObject body = new JsonObject();
      body.addProperty("provider", provider);
      body.addProperty("token", token);
      // linkToCurrentAccount is sent as a JSON boolean, and the other three fields as strings.
      body.addProperty("linkToCurrentAccount", Boolean.valueOf(linkToCurrentAccount));
      body.addProperty("authType", authType);
      RestRequest request = new RestRequest(service, "ExternalAuth/AuthorizeToken");
      String json = body.toString();
      request.body = json;
      return request.post();
   }
}
