/*
 * Download task for the item's index file, using state bit 512 (0x200), priority 5 and progress
 * weight 3.
 */
package app.consumers;

import java.io.File;

public final class ExpungeFileTask extends LibraryItemDownloader.DownloadTask {
    public final LibraryItemDownloader owner;

    public ExpungeFileTask(LibraryItemDownloader owner) {
        owner.super(512, true, 5, 3);
        this.owner = owner;
    }

    @Override
    public final File getFile() {
        return owner.document.getIndexFile();
    }
}
