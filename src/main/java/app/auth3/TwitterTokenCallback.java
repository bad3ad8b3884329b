/*
 * Receives the access token from the Twitter sign-in flow and finishes authorization. The captured
 * provider, service, flag, listener and activity are the ones handed to
 * TwitterAuthProvider.createTask. With a token it asks ExternalAuthStep to authorize in signup
 * mode; without one it sends a localized authorization error string to the listener.
 */
package app.auth3;

import android.app.Activity;
import android.content.Context;

import app.auth.AccountAction;
import app.books3.SignInProviders;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.zubeteandroid.R;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

import twitter4j.auth.AccessToken;

public final class TwitterTokenCallback implements Function1 {
    public final TwitterAuthProvider provider;
    public final Service service;
    public final boolean flag;
    public final AccountAction.UrlListener listener;
    public final Activity activity;

    public TwitterTokenCallback(TwitterAuthProvider twitterAuthProvider, Service service, boolean flag, AccountAction.UrlListener urlListener, Activity activity) {
        this.provider = twitterAuthProvider;
        this.service = service;
        this.flag = flag;
        this.listener = urlListener;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        Object obj2;
        AccessToken accessToken = (AccessToken) obj;
        ExternalAuthStep externalAuthStep = this.provider;
        Service service = this.service;
        boolean flag = this.flag;
        AccountAction.UrlListener urlListener = this.listener;
        Context context = this.activity;
        // Throws NullPointerException before any work if no provider was supplied.
        Objects.requireNonNull(externalAuthStep);
        if (accessToken != null) {
            // The token and its secret are sent as one "token$secret" value
            ExternalAuthStep.requestAuthorization(service, externalAuthStep.getProviderId(), String.format("%s$%s", accessToken.getToken(), accessToken.getTokenSecret()), SignInProviders.SignInMode.signup, flag, urlListener);
            // Both branches return null, since Function1 must return a value.
            obj2 = null;
        } else {
            obj2 = null;
            // The activity serves only as the Context for this error string.
            urlListener.onLinkClicked(context.getString(R.string.error_user_authorization));
        }
        return obj2;
    }
}
