/*
 * Download task for the item's pages file, using state bit 16, priority 5 and progress weight 34.
 */
package app.consumers;

import java.io.File;

public final class IndexFileTask extends LibraryItemDownloader.DownloadTask {
    public final LibraryItemDownloader owner;

    public IndexFileTask(LibraryItemDownloader owner) {
        owner.super(16, true, 5, 34);
        this.owner = owner;
    }

    @Override
    public final File getFile() {
        return owner.document.getPagesFile();
    }
}
