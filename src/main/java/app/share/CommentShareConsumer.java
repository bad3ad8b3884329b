/*
 * Shares a comment's "text" followed by a blank line and the received link. Because it passes no
 * article and no issue, shareText uses the whole message as the subject too. The share is then
 * logged as a Comment, keyed by the link. handleShareLink creates this consumer for payloads that
 * carry a comment object.
 */
package app.share;

import android.app.Activity;

import analytics.AnalyticsTracker;

import app.di4.AppContainer;

import com.google.gson.JsonObject;

import json.JsonUtils;

public final class CommentShareConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final Activity activity;
    public final JsonObject comment;

    @Override
    public final void accept(Object obj1) {
        Activity activity = this.activity;
        JsonObject jsonObject = this.comment;
        String link = (String) obj1;
        ShareUtils.shareText(activity, null, null, JsonUtils.getString(jsonObject, "text") + "\n\n" + link);
        AppContainer.peekInstance().storage.logShare(AnalyticsTracker.ContentType.Comment, link);
    }

    public CommentShareConsumer(Activity activity, JsonObject jsonObject) {
        this.activity = activity;
        this.comment = jsonObject;
    }
}
