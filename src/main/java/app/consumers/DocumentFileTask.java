/*
 * Download task for the item's layout file, using state bit 8, priority 10 and progress weight 1;
 * on start it sets bit 0x400, saves the flags and queues a DocumentRemovalTask.
 */
package app.consumers;

import com.evsanor.pressreader.android.core.TaskExecutor;

import java.io.File;

public final class DocumentFileTask extends LibraryItemDownloader.DownloadTask {
    public final LibraryItemDownloader owner;

    public DocumentFileTask(LibraryItemDownloader owner) {
        owner.super(8, true, 10, 1);
        this.owner = owner;
    }

    @Override
    public final File getFile() {
        return owner.document.getLayoutFile();
    }

    @Override
    public final void onStart() {
        final LibraryItemDownloader owner = this.owner;
        // getAndUpdate retries, so bits changed concurrently by other threads are kept.
        owner.document.stateFlags.getAndUpdate(flags -> flags | 0x400);
        owner.document.updateStateFlags();
        TaskExecutor.shared.submit(new DocumentRemovalTask(owner));
    }
}
