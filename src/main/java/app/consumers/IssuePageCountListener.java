/*
 * Stores an element's integer text as the document's versionNumber. The text must be a plain
 * integer, since Integer.parseInt doesn't trim and throws on anything else.
 */
package app.consumers;

import android.sax.EndTextElementListener;

public final class IssuePageCountListener implements EndTextElementListener {
    public final LibraryItemDownloader controller;
    public final boolean refreshOnChange;

    public IssuePageCountListener(LibraryItemDownloader controller) {
        this.controller = controller;
        this.refreshOnChange = false;
    }

    @Override public final void end(String body) {
        int oldValue = controller.document.versionNumber;
        controller.document.versionNumber = Integer.parseInt(body);
        // removeDocument runs only when refreshOnChange is true and the number changed; this
        // constructor sets refreshOnChange to false.
        if (refreshOnChange
                && oldValue != controller.document.versionNumber) {
            controller.removeDocument();
        }
    }
}
