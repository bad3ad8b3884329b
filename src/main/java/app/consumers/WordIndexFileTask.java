package app.consumers;

import java.io.File;

public final class WordIndexFileTask extends LibraryItemDownloader.DownloadTask {
    public final LibraryItemDownloader owner;
    /** The URLs of the small page images (thumbnails by height); the task's own URL list. */
    public final java.util.ArrayList words = items;

    public WordIndexFileTask(LibraryItemDownloader owner) {
        // Flag 2048, persistent, priority 5, size weight 2.
        owner.super(2048, true, 5, 2);
        this.owner = owner;
    }

    @Override
    public final File getFile() {
        return owner.document.getSmallPagesFile();
    }
}
