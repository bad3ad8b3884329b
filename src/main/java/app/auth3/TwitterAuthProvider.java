/*
 * Sets up Twitter sign-in as an ExternalAuthStep, with fixed colour, icon and text resources for
 * its button. createTask starts the sign-in through TwitterAuthHelper and passes a
 * TwitterTokenCallback that finishes authorization once a token arrives. If starting the flow
 * throws, the exception is logged and its message goes to the UrlListener. The step needs no
 * activity results.
 */
package app.auth3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.auth.AccountAction;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.zubeteandroid.R;

import logging.Logger;
import twitter.TwitterAuthHelper;
import ui.BaseActivity;

public final class TwitterAuthProvider extends ExternalAuthStep {
    /**
     * One helper per provider instance, reused by every createTask call.
     */
    public TwitterAuthHelper authHelper = new TwitterAuthHelper();

    @Override
    public final int getBackgroundColorResId() {
        return R.color.black;
    }

    @Override
    public final int getBorderColorResId() {
        return R.color.black;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_twitter;
    }

    @Override
    public final int getButtonIconResId() {
        return R.drawable.ic_twitter;
    }

    @Override
    public final int getTextColorResId() {
        return R.color.white;
    }

    @Override
    public final int getIconTintResId() {
        return R.color.black;
    }

    @Override
    public final String getDescription(Context context) {
        return context.getString(R.string.onboarding_authorization_twitter_content_description);
    }

    @Override
    public final io.reactivex.rxjava3.disposables.Disposable createTask(Activity activity, Service service, boolean flag, String token, AccountAction.UrlListener urlListener) {
        try {
            // The cast requires a BaseActivity. A ClassCastException is caught below and reported
            // like any other failure.
            this.authHelper.authenticate((BaseActivity) activity, new TwitterTokenCallback(this, service, flag, urlListener, activity));
        } catch (Exception e) {
            Logger.logException(e);
            // The exception's message, which may be null, is what the listener receives.
            urlListener.onLinkClicked(e.getMessage());
        }
        return null;
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
    }

    public TwitterAuthProvider(Context context) {
        // Passes "twitter" and two localized strings to the base step.
        super("twitter", context.getString(R.string.auth_twitter), context.getString(R.string.onboarding_authorization_twitter));
    }
}
