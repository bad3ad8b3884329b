/*
 * Copies an XML element's text into the owner document's issueCode; when the element repeats, the
 * last value wins.
 */
package app.consumers;

import android.sax.EndTextElementListener;

public final class NameElementListener implements EndTextElementListener {
    public final LibraryItemDownloader owner;

    public NameElementListener(LibraryItemDownloader downloadManager) {
        this.owner = downloadManager;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        this.owner.document.issueCode = body;
    }
}
