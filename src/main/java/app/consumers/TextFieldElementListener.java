/*
 * Stores an XML element's text unparsed as the owner document's sourceId; when the element
 * repeats, the later value replaces the earlier one.
 */
package app.consumers;

import android.sax.EndTextElementListener;

public final class TextFieldElementListener implements EndTextElementListener {
    public final LibraryItemDownloader owner;

    public TextFieldElementListener(LibraryItemDownloader libraryItemDownloader) {
        this.owner = libraryItemDownloader;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        this.owner.document.sourceId = body;
    }
}
