/*
 * A task that deletes the legacy data folder, named by StorageUtils.dataDirName, from the root of
 * external storage. It runs only if that folder exists, and only after sleeping ten seconds on the
 * thread running it. An interrupt during the wait is logged and the deletion is skipped.
 */
package com.evsanor.pressreader.android.core;

import android.os.Environment;

import java.io.File;

import files.FileUtils;
import logging.Logger;

public final class DelayedCacheCleaner extends TaskExecutor.CancellableTask {
    public final long delayMillis;

    public DelayedCacheCleaner() {
        this.delayMillis = 10000;
    }

    @Override
    public void run() {
        File dataDir = null;
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage != null) {
            dataDir = new File(externalStorage, StorageUtils.dataDirName);
        }
        if (dataDir != null && dataDir.exists()) {
            // delayMillis is fixed at 10000 by the constructor, so this branch always sleeps.
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    Logger.error(e);
                    return;
                }
            }
            FileUtils.deleteDirectory(dataDir);
        }
    }
}
