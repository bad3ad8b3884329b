/*
 * Callbacks a WebView page can call through JavaScript to report a login, registration,
 * cancellation or social login.
 */
package app.login;

import android.webkit.JavascriptInterface;

public interface LoginCallback {
    @JavascriptInterface
    void loginSuccess(String userData);

    @JavascriptInterface
    void registerSuccess(String userData);

    @JavascriptInterface
    void cancel();

    @JavascriptInterface
    void socialLogin(String userData);
}
