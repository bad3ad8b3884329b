package app.catalog4;

import android.net.Uri;
import android.text.TextUtils;

import resolver.ServerResolver;

/**
 * Sends requests to the configured server until a connection fails, then to the fallback host in
 * value (filled from the server's answer by TextValueListener). refresh() goes back to the
 * configured server.
 */
public final class FallbackServerResolver extends ServerResolver {
    /** Read only to make sure this class is initialized. */
    public static final byte[] DUMMY = new byte[0];

    /** Fallback host, e.g. "https://backup.example:8443". */
    public String value;
    private boolean useFallback;

    @Override
    public synchronized boolean isRunning() {
        return false;
    }

    @Override
    public synchronized String resolve(String serverUrl) {
        if (!useFallback || TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        Uri fallback = Uri.parse(value);
        return Uri.parse(serverUrl).buildUpon().scheme(fallback.getScheme()).encodedAuthority(fallback.getEncodedAuthority()).build().toString();
    }

    @Override
    public synchronized boolean switchToNextServer() {
        if (useFallback || TextUtils.isEmpty(value)) {
            return false;
        }
        useFallback = true;
        return true;
    }

    public synchronized boolean needsRefresh() {
        return useFallback;
    }

    public synchronized void refresh() {
        useFallback = false;
    }
}
