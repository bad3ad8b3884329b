package app.consumers;

import android.sax.EndTextElementListener;

/** Adds a URL of the zoomed pages (the zooms file) to its download task. */
public final class ZoomUrlListener implements EndTextElementListener {
    public final LibraryItemDownloader owner;

    public ZoomUrlListener(LibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override public final void end(String body) {
        owner.thumbnailTask.items.add(body);
    }
}
