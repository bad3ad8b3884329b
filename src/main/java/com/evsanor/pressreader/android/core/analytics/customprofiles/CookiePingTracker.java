package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Performs ping events to passed url passing the used cookies.
 */
public final class CookiePingTracker implements ProductEvent {

    /**
     * Static, so cookies are shared by every instance and kept until the process ends.
     */
    public static CookieManager cookieManager = new CookieManager();

    @Override
    public void track(String value) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(value).openConnection();
            // All stored cookies are sent to every URL, whatever their domain.
            if (!cookieManager.getCookieStore().getCookies().isEmpty()) {
                connection.setRequestProperty("Cookie",
                        TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
            }
            connection.connect();
            // Cookies are stored only from 2xx responses, and only the first cookie of each
            // Set-Cookie header.
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
                if (cookies != null) {
                    for (String cookie : cookies) {
                        cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
            }
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
    }
}
