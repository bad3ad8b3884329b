/*
 * Dismisses the auth dialog when its WebView window closes, and calls onCancel only if a callback
 * exists, the dialog hasn't finished, and the window URL is known and lacks
 * externalauth/processauthorization.
 */
package app.auth;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class DialogChromeClient extends WebChromeClient {

    public final AuthDialog dialog;

    public DialogChromeClient(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        dialog.dismiss();
        if (dialog.getCallback() != null && !dialog.getFinished() &&
                window.getUrl() != null && !window.getUrl().contains("externalauth/processauthorization")) {
            dialog.getCallback().onCancel();
        }
    }
}
