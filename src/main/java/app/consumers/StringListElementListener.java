/*
 * Appends each parsed element's text to the owner's screenshotTask items list, in document order
 * and keeping duplicates.
 */
package app.consumers;

import android.sax.EndTextElementListener;

public final class StringListElementListener implements EndTextElementListener {
    public final LibraryItemDownloader owner;

    public StringListElementListener(LibraryItemDownloader downloadManager) {
        this.owner = downloadManager;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        this.owner.screenshotTask.items.add(body);
    }
}
