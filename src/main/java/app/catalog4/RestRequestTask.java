/*
 * Runs one RestRequest synchronously over HttpURLConnection and returns the reply as JSON. call()
 * checks the network, opens the connection and sends the method, headers and body, then sorts the
 * response by status. A 200 reply is parsed and may be unwrapped from a content-proxy envelope.
 * Other 2xx codes and ignored 404s return JsonNull, and all other codes become a JsonException.
 * Every failure is stored in request.error and thrown at the end.
 */
package app.catalog4;

import android.net.TrafficStats;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.core.net.exception.JsonException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import app.account.NetworkUtils;
import app.di4.AppContainer;
import app.errors.StatusErrorMapper;
import kotlin.text.Charsets;
import timber.log.Timber;

public final class RestRequestTask implements Callable {

    public final RestRequest request;

    public RestRequestTask(RestRequest request) {
        this.request = request;
    }

    @Override
    public final Object call() throws Exception {
        RestRequest request = this.request;
        Objects.requireNonNull(request);
        // Tags this thread's socket traffic with 2 in Android's network statistics.
        TrafficStats.setThreadStatsTag(2);
        JsonElement result = null;
        // Cleared first so that an error left from an earlier run of the same request is not
        // thrown again.
        request.error = null;
        if (!NetworkUtils.isNetworkStateChanged()) {
            // No connection is opened in this case; the IOException is thrown at the end.
            request.error = new IOException("No network connection");
        } else {
            String address = request.getUrl();
            // An empty URL skips the whole exchange and, with no error set, returns JsonNull.
            if (!TextUtils.isEmpty(address)) {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(address);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(60000);
                    // sent becomes true once the request goes out, so calling call() again on the
                    // same request does not set the method, headers or body a second time.
                    if (!request.sent) {
                        connection.setRequestProperty("User-Agent", AppContainer.peekInstance().deviceInfo.userAgent);
                        connection.setRequestProperty("Accept-Language",
                                RestRequest.getAcceptLanguage(Locale.getDefault()));
                        connection.setRequestMethod(request.method);
                        if (request.withHeaders) {
                            request.addHeaders(connection);
                        }
                        // The body is written only when it is not empty, as UTF-8 under the
                        // request's contentType.
                        if (!TextUtils.isEmpty(request.body)) {
                            connection.setRequestProperty("Content-Type", request.contentType);
                            connection.setDoOutput(true);
                            OutputStream outputStream = connection.getOutputStream();
                            OutputStreamWriter writer = new OutputStreamWriter(outputStream, Charsets.UTF_8);
                            writer.write(request.body);
                            writer.close();
                            outputStream.close();
                        }
                    }
                    Timber.Forest log = Timber.Forest;
                    // Timber's tag applies only to the next log call, so it is set again before
                    // each one.
                    log.tag("REST API");
                    log.d(request.requestId + " [RQ]:\n " + request.method + " " + url);
                    request.sent = true;
                    // Timing starts after the connection is set up. The logged milliseconds
                    // therefore cover waiting for the status and, for error codes, reading the
                    // body.
                    long startTime = System.currentTimeMillis();
                    int responseCode = connection.getResponseCode();
                    if (responseCode < 200 || responseCode >= 300) {
                        // A 404 with ignoreNotFound is only logged at debug level. No error is set
                        // and result stays null, so the caller gets JsonNull.
                        if (responseCode == 404 && request.ignoreNotFound) {
                            String content = RestRequest.readResponse(connection);
                            log.tag("REST API");
                            log.d(request.requestId + " [RS]: Code:" + responseCode + "(ws:"
                                    + String.valueOf(connection.getHeaderFields().get("ws")) + "), "
                                    + (System.currentTimeMillis() - startTime) + "ms\n Content: " + content);
                        } else {
                            String content = RestRequest.readResponse(connection);
                            log.tag("REST API");
                            log.w(request.requestId + " [RS]: Code:" + responseCode + "(ws:"
                                    + String.valueOf(connection.getHeaderFields().get("ws")) + "), "
                                    + (System.currentTimeMillis() - startTime) + "ms\n Content: " + content);
                            // Any other code outside 200 to 299 puts the body text and the code
                            // into a JsonException, which is thrown at the end.
                            request.error = new JsonException(content, responseCode);
                        }
                    } else if (responseCode != 200) {
                        log.tag("REST API");
                        log.d(request.requestId + " [RS]: Code:" + responseCode + "(ws:"
                                + String.valueOf(connection.getHeaderFields().get("ws")) + "), "
                                + (System.currentTimeMillis() - startTime) + "ms");
                    } else {
                        JsonElement response;
                        // The reader uses the platform default charset and is closed by
                        // try-with-resources.
                        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
                            response = new JsonParser().parse(reader);
                            log.tag("REST API");
                            log.d(request.requestId + " [RS]: Code:" + responseCode + "(ws:"
                                    + String.valueOf(connection.getHeaderFields().get("ws")) + "), "
                                    + (System.currentTimeMillis() - startTime) + "ms");
                            // Content proxy responses wrap the payload in "Data" next to a "Status" field
                            if (address.contains("useContentProxy") && response.isJsonObject()) {
                                JsonObject object = response.getAsJsonObject();
                                String status = object.get("Status").getAsString();
                                JsonElement data = object.get("Data");
                                // The comparison ignores case, so "Success" also passes. Any other
                                // status turns Data into the stored error through
                                // StatusErrorMapper.
                                if ("success".equalsIgnoreCase(status)) {
                                    response = data;
                                } else {
                                    request.error = new StatusErrorMapper().map(data);
                                }
                            }
                        }
                        // This is set even when an envelope error was stored, but that error is
                        // thrown before the result is returned.
                        result = response;
                    }
                } catch (Exception e) {
                    Timber.Forest log = Timber.Forest;
                    log.tag("REST API");
                    log.e(e);
                    request.error = e;
                    result = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }
        Exception error = request.error;
        if (error != null) {
            throw error;
        }
        // A null result is replaced by JsonNull, so callers never receive null.
        return result == null ? JsonNull.INSTANCE : result;
    }
}
