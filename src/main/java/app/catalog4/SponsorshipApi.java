package app.catalog4;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.newspaper.ui.ServiceLocator;
import nq.k_2;

public final class SponsorshipApi {
   /**
    * POSTs {"enabled": true or false} to SponsorshipManager/SetMirovikStatus on the ServiceLocator
    * service. The reply body is not mapped.
    */
   public static fq.b_2 setMirovikEnabled(boolean enabled) {
      JsonObject body = new JsonObject();
      body.addProperty("enabled", Boolean.valueOf(enabled));
      Service service = ServiceLocator.getService();
      RestRequest request = new RestRequest(service, "SponsorshipManager/SetMirovikStatus");
      String json = body.toString();
      request.body = json;
      fq.v response = request.post();
      return new k_2<>(response);
   }
}
