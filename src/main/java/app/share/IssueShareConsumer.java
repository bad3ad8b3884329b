/*
 * Shares an issue named by the "issue" string inside the JSON element, using the received string
 * as the message text. The title comes from the catalog publication found by the issue code's cid,
 * or is empty when none is found. The Issue built from that code and title supplies shareText's
 * subject and header. The share is logged as an Issue with an empty id.
 */
package app.share;

import android.app.Activity;

import analytics.AnalyticsTracker;

import app.di4.AppContainer;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.catalog.Publication;

import issue.layout.Issue;

public final class IssueShareConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final JsonElement element;
    public final Activity activity;

    @Override
    public final void accept(Object obj1) {
        JsonElement jsonElement = this.element;
        Activity activity = this.activity;
        String comment = (String) obj1;
        // Throws if the element is not a JSON object or if "issue" is missing or is not a
        // primitive.
        String asString = jsonElement.getAsJsonObject().get("issue").getAsString();
        Publication findPublication = AppContainer.peekInstance().getNetworkClient().findPublication(null, Issue.cidFromIssueCode(asString));
        ShareUtils.shareText(activity, null, new Issue(asString, findPublication != null ? findPublication.title : ""), comment);
        AppContainer.peekInstance().storage.logShare(AnalyticsTracker.ContentType.Issue, "");
    }

    public IssueShareConsumer(JsonElement jsonElement, Activity activity2) {
        this.element = jsonElement;
        this.activity = activity2;
    }
}
