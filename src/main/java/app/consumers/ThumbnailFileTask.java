/*
 * Download task for the item's zooms file, using state bit 32, priority 1 and progress weight 60.
 */
package app.consumers;

import java.io.File;

public final class ThumbnailFileTask extends LibraryItemDownloader.DownloadTask {
    public final LibraryItemDownloader owner;

    public ThumbnailFileTask(LibraryItemDownloader owner) {
        owner.super(32, true, 1, 60);
        this.owner = owner;
    }

    @Override
    public final File getFile() {
        return owner.document.getZoomsFile();
    }
}
