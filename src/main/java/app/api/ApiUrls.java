package app.api;

import android.net.Uri;
import android.text.TextUtils;

import app.catalog4.ServerRequest;

import com.evsanor.pressreader.android.core.Service;

/**
 * Builds absolute URLs of the service's REST API for calls made outside RestRequest (uploads): the
 * path under the service's server URL, with the access token as a query parameter when there is one.
 */
public final class ApiUrls {

    public static final ApiUrls shared = new ApiUrls();

    public String buildUrl(Service service, String token, String path) {
        String base = ServerRequest.resolveServerUrl(service);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(base.endsWith("/") ? base + path : base + "/" + path).buildUpon();
        if (!TextUtils.isEmpty(token)) {
            builder.appendQueryParameter("accessToken", token);
        }
        return builder.build().toString();
    }
}
