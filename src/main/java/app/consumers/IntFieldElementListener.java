/*
 * Parses an XML element's text as an int into the owner document's priority; empty or non-numeric
 * text throws NumberFormatException from the callback.
 */
package app.consumers;

import android.sax.EndTextElementListener;

public final class IntFieldElementListener implements EndTextElementListener {
    public final LibraryItemDownloader owner;

    public IntFieldElementListener(LibraryItemDownloader downloadManager) {
        this.owner = downloadManager;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        this.owner.document.priority = Integer.parseInt(body);
    }
}
