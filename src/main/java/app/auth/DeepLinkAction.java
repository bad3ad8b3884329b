/*
 * Runs a deep link or a named action passed from the auth dialog's JavaScript bridge, then
 * dismisses the dialog. A non-empty URL goes to the bridge's handleDeepLink; otherwise the action
 * string is matched case-insensitively against hotspotmap and signup.
 */
package app.auth;

import android.os.Bundle;
import android.text.TextUtils;

import app.di4.AppContainer;
import app.navigation.BaseRouter;

import com.evsanor.pressreader.android.core.RouterFragment;

import java.util.Objects;

public final class DeepLinkAction implements Runnable {
    public final AuthDialog.JsBridge owner;
    public final String url;
    public final String action;

    public DeepLinkAction(AuthDialog.JsBridge jsBridge, String str, String action) {
        this.owner = jsBridge;
        this.url = str;
        this.action = action;
    }

    @Override
    public final void run() {
        AuthDialog.JsBridge jsBridge = this.owner;
        String str = this.url;
        String action = this.action;
        // Fails with NullPointerException when no bridge was given, before any dialog or router is
        // touched.
        Objects.requireNonNull(jsBridge);
        if (!TextUtils.isEmpty(str)) {
            jsBridge.handleDeepLink(str);
        } else if ("hotspotmap".equalsIgnoreCase(action) && AppContainer.peekInstance().getAppConfiguration().hotspotMap.enabled) {
            // Reached only for the hotspotmap action while the app configuration enables the
            // hotspot map; the map opens on the primary router fragment with an empty Bundle.
            RouterFragment primaryRouterFragment = BaseRouter.getPrimaryRouterFragment(jsBridge.authDialog.getContext());
            AppContainer.peekInstance().getFavoritesStore().openMap(primaryRouterFragment, new Bundle());
        } else if ("signup".equalsIgnoreCase(action)) {
            RouterFragment routerFragment = BaseRouter.getRouterFragment(jsBridge.authDialog.getContext());
            AppContainer.peekInstance().getFavoritesStore().openIssuesResult(routerFragment, null, false);
        }
        // Runs after every branch, including an unknown action or a disabled hotspot map, where
        // nothing else is opened.
        jsBridge.authDialog.dismiss();
    }
}
