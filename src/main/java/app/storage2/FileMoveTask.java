/*
 * Moves a library item's files into a new storage directory, run as an RxJava Completable. The
 * work happens only while that directory is still the user's custom storage directory. A clone of
 * the item is used to compute the target paths, and the original is updated only after every file
 * has moved. The task checks free space first, then moves each file and deletes the old cache and
 * storage directories. Every path ends in onComplete, including skips, cancellations and errors,
 * and onError is never called.
 */
package app.storage2;

import app.consumers.MyLibraryItem;
import app.di4.AppContainer;
import com.evsanor.pressreader.android.core.StorageUtils;
import files.FileUtils;
import java.io.File;
import pg.ThreadLocalHolder;
import timber.log.Timber;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.core.CompletableEmitter;

public final class FileMoveTask implements CompletableOnSubscribe {
    public final File storageDir;
    public final MyLibraryItem newspaper;

    public FileMoveTask(File dir, MyLibraryItem newspaper) {
        this.storageDir = dir;
        this.newspaper = newspaper;
    }

    @Override
    public final void subscribe(CompletableEmitter jobContext) {
        try {
            File targetDir = this.storageDir;
            File customDir = AppContainer.peekInstance().getUserPreferences().customStorageDir;

            // Only move while the target is still the configured storage directory
            if (customDir == null ? targetDir == null : customDir.equals(targetDir)) {
                // A missing source directory only logs a warning; the task carries on.
                if (!this.newspaper.getStorageDir(true).exists()) {
                    String message = "Newspaper is not available. Ignored. " + this.newspaper.getStorageDir(true).getAbsolutePath();
                    Timber.Forest logger = Timber.Forest;
                    logger.tag("FileCleaner");
                    logger.w(message);
                }

                // Working on a clone keeps the original item's paths unchanged in case the move is
                // abandoned partway.
                MyLibraryItem LIItemToMove = (MyLibraryItem) this.newspaper.clone();
                LIItemToMove.cacheDir = null;

                if (this.storageDir != null) {
                    File issueDir = LIItemToMove.resolveIssueDir(this.storageDir, true);
                    // A target that is missing, unreadable or unwritable leaves the clone's
                    // cacheDir null.
                    if (this.storageDir.exists() && this.storageDir.canRead() && this.storageDir.canWrite()) {
                        LIItemToMove.cacheDir = issueDir;
                    }
                }

                // Equal old and new directories mean there is nothing to move, so the task just
                // completes.
                if (!this.newspaper.getStorageDir(false).equals(LIItemToMove.getStorageDir(false))) {
                    boolean downloadRequested = this.newspaper.isDownloadRequested();

                    try {
                        // When a download was requested, startDownload is called before the move
                        // and cancel is called in the finally below.
                        if (downloadRequested) {
                            this.newspaper.startDownload();
                        }

                        File[] files = this.newspaper.getStorageDir(false).listFiles();
                        if (files != null) {
                            // Sums the sizes of the plain files only; subdirectories are not
                            // counted, though they are moved too.
                            long ol = 0;
                            for (File f : files) {
                                if (f.isFile()) {
                                    ol += f.length();
                                }
                            }

                            // 100 * 1024 * 1024 is 104,857,600 bytes. For example, if
                            // getStorageSize reports 150 MiB and the files total 60 MiB, 90 MiB is
                            // under the limit and the move is cancelled before any file is
                            // touched.
                            if ((StorageUtils.getStorageSize(false, LIItemToMove.getStorageDir(true)) - ol) < (100 * 1024 * 1024)) {
                                Timber.Forest logger = Timber.Forest;
                                logger.tag("FileCleaner");
                                logger.w("Canceled. Destination storage is full");
                                return;
                            }

                            for (File aFile : files) {
                                if (aFile.exists()) {
                                    File newFile = new File(LIItemToMove.getStorageDir(true), aFile.getName());
                                    Timber.Forest logger = Timber.Forest;
                                    logger.tag("FileCleaner");
                                    logger.d("Move " + aFile.getAbsolutePath() + " TO " + newFile.getAbsolutePath());
                                    // Any existing file at the destination is deleted first so
                                    // moveFile does not meet a leftover. The delete result is
                                    // ignored.
                                    newFile.delete();
                                    try {
                                        FileUtils.moveFile(aFile, newFile, true);
                                    } catch (final Throwable e) {
                                        Timber.e(e);
                                        Timber.Forest failureLogger = Timber.Forest;
                                        failureLogger.tag("FileCleaner");
                                        failureLogger.w("Failed Move " + aFile.getAbsolutePath() + " TO " + newFile.getAbsolutePath() + " " + e.toString());
                                        // The move stops here, so the item keeps its old directory
                                        // with this file and those not yet moved.
                                        return;
                                    }
                                    // The catch above returns, since deleting the source after a
                                    // failed move loses that file.
                                    aFile.delete();
                                }
                            }
                        }

                        // Only reached after every file moved. The early returns above skip this,
                        // leaving the old directories in place.
                        FileUtils.deleteRecursively(this.newspaper.getCacheDir());
                        FileUtils.deleteRecursively(this.newspaper.getStorageDir(false));

                        // The original item takes over the new cache directory only now, and is
                        // then passed to ThreadLocalHolder.set.
                        this.newspaper.cacheDir = LIItemToMove.cacheDir;

                        ThreadLocalHolder.set(this.newspaper);
                    } finally {
                        // Runs on every exit from the inner try, including the space and
                        // move-failure returns.
                        if (downloadRequested) {
                            this.newspaper.cancel();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Timber.Forest logger = Timber.Forest;
            logger.tag("FileCleaner");
            logger.w(e.toString());
        } finally {
            jobContext.onComplete();
        }
    }
}
