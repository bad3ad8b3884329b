package app.consumers;

import android.sax.EndTextElementListener;

/** Activation's IsRightToLeft: whether the pages read right to left. */
public final class RightToLeftListener implements EndTextElementListener {
    public final LibraryItemDownloader owner;

    public RightToLeftListener(LibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override public final void end(String body) {
        owner.document.hasAccess = "true".equalsIgnoreCase(body);
    }
}
