package com.evsanor.pressreader.android.core.net;

import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.catalog4.RestRequestTask;
import app.catalog4.ServerRequest;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * One call to the service's REST API: a path under the service's URL, query parameters and an
 * optional body. get(), post(), put() and delete() give a Single that runs the call through
 * RestRequestTask on the io scheduler and emits the parsed JSON answer.
 */
public class RestRequest {
    private static final AtomicInteger counter = new AtomicInteger();

    public final Service service;
    public final String path;
    /** Base URL given by the caller; when it is not an http(s) URL the service's URL is used. */
    public final String baseUrl;
    public final Map<String, String> queryParameters = new LinkedHashMap<>();
    public final int requestId = counter.incrementAndGet();
    public String method = "GET";
    public String body;
    public String contentType = "application/json; charset=UTF-8";
    public String accessToken;
    public String token;
    public boolean allowCache;
    public boolean ignoreNotFound;
    public boolean withHeaders = true;
    public boolean sent;
    public Exception error;

    public RestRequest(Service service, String path) {
        this(null, service, path);
    }

    public RestRequest(String baseUrl, Service service, String path) {
        this.baseUrl = baseUrl;
        this.service = service;
        this.path = path;
    }

    public final void addQueryParameter(String name, String value) {
        queryParameters.put(name, value);
    }

    public final void addParam(String name, String value) {
        addQueryParameter(name, value);
    }

    public final void setBody(JsonElement json) {
        body = json.toString();
    }

    public final void setBodyFromObject(Gson gson, Object value) {
        body = gson.toJson(value);
    }

    /** The body as text, under the name some callers give it. */
    public final String getPostData() {
        return body;
    }

    public final void setPostData(String postData) {
        body = postData;
    }

    public final boolean getRequiresAuth() {
        return withHeaders;
    }

    public final void setRequiresAuth(boolean requiresAuth) {
        withHeaders = requiresAuth;
    }

    public final String buildUrl() {
        String base = baseUrl != null && baseUrl.startsWith("http") ? baseUrl : ServerRequest.resolveServerUrl(service);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(base.endsWith("/") ? base + path : base + "/" + path).buildUpon();
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return builder.build().toString();
    }

    public final String getUrl() {
        return buildUrl();
    }

    /** Sends the token of the caller, else of the service, as a bearer token. */
    public final void addHeaders(HttpURLConnection connection) {
        connection.setUseCaches(allowCache);
        String bearer = accessToken != null ? accessToken : token != null ? token : service != null ? service.getToken() : null;
        if (!TextUtils.isEmpty(bearer)) {
            connection.setRequestProperty("Authorization", "Bearer " + bearer);
        }
    }

    public final Single<JsonElement> execute() {
        return Single.fromCallable(new RestRequestTask(this)).map(result -> (JsonElement) result).subscribeOn(Schedulers.io());
    }

    public final Single<JsonElement> get() {
        method = "GET";
        return execute();
    }

    public final Single<JsonElement> post() {
        method = "POST";
        return execute();
    }

    public final Single<JsonElement> put() {
        method = "PUT";
        return execute();
    }

    public final Single<JsonElement> delete() {
        method = "DELETE";
        return execute();
    }

    /** "en-US" for Locale.US, as the Accept-Language header wants it. */
    public static String languageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    public static String getAcceptLanguage(Locale locale) {
        return languageTag(locale);
    }

    /** The error body of a failed call, "" when there is none. */
    public static String readResponse(HttpURLConnection connection) throws IOException {
        InputStream stream = connection.getErrorStream();
        if (stream == null) {
            return "";
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
