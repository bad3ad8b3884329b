/*
 * Copies an element's text into the cached issue's title; CachedIssue's constructor binds it to
 * the title element.
 */
package app.consumers;

import android.sax.EndTextElementListener;

public final class IssueTitleListener implements EndTextElementListener {
    public final CachedIssue issue;

    public IssueTitleListener(CachedIssue issue) {
        this.issue = issue;
    }

    @Override public final void end(String body) {
        issue.title = body;
    }
}
