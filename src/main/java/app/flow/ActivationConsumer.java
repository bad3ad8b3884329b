package app.flow;

import app.consumers.LibraryItemDownloader;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Once an activation has brought the file URLs, runs every download task again, so tasks
 * that were waiting for URLs start; without URLs nothing is retried.
 */
public final class ActivationConsumer implements Consumer<Boolean> {
    public final LibraryItemDownloader owner;
    public final int kind;

    public ActivationConsumer(LibraryItemDownloader owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override public final void accept(Boolean activated) {
        if (activated) {
            for (LibraryItemDownloader.DownloadTask task : owner.snapshotTasks()) {
                task.runDownload();
            }
        }
    }
}
