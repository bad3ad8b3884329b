package app.consumers;

import android.sax.EndTextElementListener;

/** Adds a URL of the smart layout (the layout file) to its download task. */
public final class SmartLayoutUrlListener implements EndTextElementListener {
    public final LibraryItemDownloader owner;

    public SmartLayoutUrlListener(LibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override public final void end(String body) {
        owner.documentTask.items.add(body);
    }
}
