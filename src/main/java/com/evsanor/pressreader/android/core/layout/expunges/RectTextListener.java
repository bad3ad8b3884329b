package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.EndTextElementListener;

import app.consumers.LibraryItemDownloader;

/** Adds a URL of the page images (thumbnails by width, the pages file) to their download task. */
public final class RectTextListener implements EndTextElementListener {
    public final LibraryItemDownloader owner;
    public final int kind;

    public RectTextListener(LibraryItemDownloader owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override public final void end(String body) {
        owner.indexTask.items.add(body);
    }
}
