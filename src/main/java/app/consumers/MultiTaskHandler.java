/*
 * Reactive consumer with two behaviours chosen by kind. With kind 0 the target is a
 * LibraryItemDownloader and the value is a connectivity flag. On connect it requests thumbnail and
 * cid data if needed. For an unpurchased item that is remote-only or can't use wifi-only mode, it
 * then rebuilds the downloader's task list from the flag bits and each task's pending items, and
 * begins every listed task. Any other kind treats the target as a comments thread view and the
 * value as an error to show.
 */
package app.consumers;

import android.view.View;
import android.widget.Toast;

import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.account.NetworkUtils;
import timber.log.Timber;
import io.reactivex.rxjava3.functions.Consumer;

public final class MultiTaskHandler implements Consumer {
    public final int kind;
    public final Object target;

    public MultiTaskHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void accept(Object value) {
        switch (kind) {
            case 0:
                LibraryItemDownloader downloader = (LibraryItemDownloader) target;
                // The value is unboxed directly, so the stream must deliver a non-null Boolean.
                Boolean isConnected = (Boolean) value;

                if (isConnected) {
                    // When bit 4 of the downloader's flags is set, the thumbnail and cid requests
                    // are skipped.
                    if ((downloader.getFlags() & 4) == 0) {
                        downloader.requestThumbnail();
                        downloader.requestCid();
                    }
                    final MyLibraryItem doc = downloader.document;
                    // The rebuild is skipped for purchased items, and for items that are neither
                    // remote-only nor barred from wifi-only mode.
                    if (!doc.purchased && (doc.isRemoteOnly || !NetworkUtils.canUseWifiOnly())) {
                        // All list edits and the final begin loop run while holding this one lock
                        // on the tasks list.
                        synchronized (downloader.tasks) {
                            // Each block below follows one pattern: a task joins the list when its
                            // flag bit is clear and it has pending items, and is otherwise
                            // removed. The contains checks keep a task from being listed twice.
                            if ((downloader.getFlags() & 8) == 0
                                    && downloader.document.enableSmart) {
                                // With smart mode on and no document items left, the document task
                                // is dropped and the layout file is made to exist; bit 8 is set
                                // only if that file exists or was just created.
                                if (downloader.documentTask.items.isEmpty()) {
                                    downloader.removeTask(downloader.documentTask);
                                    File f = downloader.document.getLayoutFile();
                                    boolean layoutReady = true;
                                    if (!f.exists()) {
                                        // A missing layout file becomes a zip holding one empty
                                        // LOG entry. If writing fails, the partial file is deleted
                                        // and bit 8 stays clear, so a later call with the same
                                        // state tries again.
                                        try (ZipOutputStream zos = new ZipOutputStream(
                                                new FileOutputStream(f))) {
                                            ZipEntry entry = new ZipEntry("LOG");
                                            zos.putNextEntry(entry);
                                            zos.closeEntry();
                                            zos.flush();
                                            zos.close();
                                        } catch (IOException e) {
                                            Timber.e(e);
                                            layoutReady = false;
                                            f.delete();
                                        }
                                    }
                                    if (layoutReady) {
                                        downloader.document.stateFlags.getAndUpdate(flags -> 8 | flags);
                                        downloader.document.updateStateFlags();
                                    }
                                } else {
                                    if (!downloader.tasks.contains(downloader.documentTask)) {
                                        downloader.tasks.add(downloader.documentTask);
                                    }
                                }
                            } else {
                                // Reached when bit 8 is set or smart mode is off. The document
                                // task is dropped, bit 0x400 is added, and progress is recomputed
                                // without it. For example, flags 0x208 with smart on drop both the
                                // document and expunge tasks.
                                downloader.removeTask(downloader.documentTask);
                                downloader.document.stateFlags.getAndUpdate(flags -> flags | 0x400);
                                downloader.document.updateStateFlags();
                                downloader.document.setProgress(downloader.getProgress(), false);
                            }

                            // The expunge task stays listed while it has items. With smart mode on
                            // and no items left, it is dropped and bit 0x200 is set; otherwise it
                            // is just dropped.
                            if ((downloader.getFlags() & 0x200) == 0
                                    && downloader.document.enableSmart) {
                                if (!downloader.expungeTask.items.isEmpty()) {
                                    if (!downloader.tasks.contains(downloader.expungeTask)) {
                                        downloader.tasks.add(downloader.expungeTask);
                                    }
                                } else {
                                    downloader.removeTask(downloader.expungeTask);
                                    downloader.document.stateFlags.getAndUpdate(flags -> flags | 0x200);
                                    downloader.document.updateStateFlags();
                                }
                            } else {
                                downloader.removeTask(downloader.expungeTask);
                            }

                            // The word index and index tasks use bits 0x800 and 0x10 the same way,
                            // but set no bit when they are empty.
                            if ((downloader.getFlags() & 0x800) == 0
                                    && !downloader.wordIndexTask.items.isEmpty()) {
                                if (!downloader.tasks.contains(downloader.wordIndexTask)) {
                                    downloader.tasks.add(downloader.wordIndexTask);
                                }
                            } else {
                                downloader.removeTask(downloader.wordIndexTask);
                            }

                            if ((downloader.getFlags() & 0x10) == 0
                                    && !downloader.indexTask.items.isEmpty()) {
                                if (!downloader.tasks.contains(downloader.indexTask)) {
                                    downloader.tasks.add(downloader.indexTask);
                                }
                            } else {
                                downloader.removeTask(downloader.indexTask);
                            }

                            // Only one of the screenshot task (bit 0x80) and the thumbnail task
                            // (bit 0x20) is considered, depending on PDF support; the other is
                            // left as it is.
                            if (PdfDocument.isPDFSupported()) {
                                if ((downloader.getFlags() & 0x80) == 0
                                        && !downloader.screenshotTask.items.isEmpty()) {
                                    if (!downloader.tasks.contains(downloader.screenshotTask)) {
                                        downloader.tasks.add(downloader.screenshotTask);
                                    }
                                } else {
                                    downloader.removeTask(downloader.screenshotTask);
                                }
                            } else if ((downloader.getFlags() & 0x20) == 0
                                    && !downloader.thumbnailTask.items.isEmpty()) {
                                if (!downloader.tasks.contains(downloader.thumbnailTask)) {
                                    downloader.tasks.add(downloader.thumbnailTask);
                                }
                            } else {
                                downloader.removeTask(downloader.thumbnailTask);
                            }

                            // begin is called on every listed task, including tasks that were
                            // already listed before this call.
                            for (LibraryItemDownloader.DownloadTask task : downloader.tasks) {
                                task.begin();
                            }
                        }
                    }
                }
                break;

            default:
                // Error path: hides the progress message and shows the error's localized message
                // in a long toast; as Android view work, it has to run on the main thread.
                CommentsThreadView view = (CommentsThreadView) target;
                Throwable t = (Throwable) value;
                view.getProgressMessage().setVisibility(View.GONE);
                Toast.makeText(view.getContext(), t.getLocalizedMessage(),
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
}
