/*
 * Pings a URL with a plain GET and keeps its cookies in one static CookieManager shared by every
 * instance. Cookies set by one ping's response are sent on later pings to the same scheme and
 * host.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

/**
 * Performs ping events to passed url passing the used cookies.
 */
public final class CookiePingTracker implements ProductEvent {

    public static CookieManager cookieManager = new CookieManager();

    @Override
    public void track(String value) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(value).openConnection();
            // The cookie lookup key is built from the scheme and host only. Path and port are
            // dropped, so all pings to one host share cookies.
            URI uri = new URI(connection.getURL().getProtocol(), connection.getURL().getHost(), null, null);
            // Only stored cookies that match the URL are sent.
            List<HttpCookie> matching = cookieManager.getCookieStore().get(uri);
            if (!matching.isEmpty()) {
                // Matching cookies are joined with ";" in their HttpCookie string form.
                connection.setRequestProperty("Cookie",
                        TextUtils.join(";", matching));
            }
            connection.connect();
            // Set-Cookie headers are stored only when the response is 2xx.
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
                if (cookies != null) {
                    for (String cookie : cookies) {
                        // Only the first cookie parsed from each header line is stored, under the
                        // same scheme-and-host key.
                        cookieManager.getCookieStore().add(uri, HttpCookie.parse(cookie).get(0));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            // Malformed URLs, network failures and URI errors are logged rather than thrown to the
            // caller.
            timber.log.Timber.e(e);
        } finally {
            if (connection != null) {
                // Runs whether the ping succeeded or failed, so the connection is released in both
                // cases.
                connection.disconnect();
            }
        }
    }
}
