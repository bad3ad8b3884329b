/*
 * Callback that a WebView page can call through JavaScript to pass a single event string to native
 * code.
 */
package app.login;

import android.webkit.JavascriptInterface;

import org.jetbrains.annotations.NotNull;

public interface CustomEventListener {
    @JavascriptInterface
    void customEvent(@NotNull String event);
}
