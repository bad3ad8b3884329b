/*
 * Turns a boolean into a JSON body, POSTs it to a sponsorship endpoint of the ServiceLocator
 * service and reports the outcome as a Completable.
 */
package app.catalog4;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.newspaper.ui.ServiceLocator;

public final class SponsorshipApi {
   /**
    * POSTs {"enabled": true or false} to SponsorshipManager/SetMirovikStatus on the ServiceLocator
    * service. The reply body is not mapped.
    */
   public static io.reactivex.rxjava3.core.Completable setMirovikEnabled(boolean enabled) {
      JsonObject body = new JsonObject();
      // Sent as a JSON boolean, not as a string.
      body.addProperty("enabled", Boolean.valueOf(enabled));
      Service service = ServiceLocator.getService();
      RestRequest request = new RestRequest(service, "SponsorshipManager/SetMirovikStatus");
      String json = body.toString();
      request.body = json;
      io.reactivex.rxjava3.core.Single response = request.post();
      // The reply value is dropped: the Completable completes when the Single succeeds and fails
      // with the Single's error.
      return io.reactivex.rxjava3.core.Completable.fromSingle(response);
   }
}
