/*
 * SAX end-of-text listener that routes an element's text by kind. Kind 0 stores the text in a
 * ValueHolder, and any other kind appends it to a downloader's word list. The target must match
 * the kind, or the cast in end() throws ClassCastException.
 */
package app.subscription4;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

import app.consumers.LibraryItemDownloader;

public final class ElementEndListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    @Override
    public final void end(String str) {
        switch (this.kind) {
            case 0:
                ((ValueHolder) this.target).value = str;
                return;
            default:
                ((LibraryItemDownloader) this.target).wordIndexTask.words.add(str);
                return;
        }
    }

    public ElementEndListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
