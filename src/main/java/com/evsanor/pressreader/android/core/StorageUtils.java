/*
 * Static helpers that choose where the app keeps cache and data files and track whether external
 * storage can be read or written. refreshStorageState copies the storage state into two flags and
 * notifies registered listeners. getDataDirectory combines those flags, a user preference and the
 * internal-storage setting to pick between external and internal storage. appContext and
 * dataDirName are shared static state that must be assigned before the directory methods are
 * called. clearDirectory walks a tree and deletes files not modified for over a week.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import app.di4.AppContainer;
import logging.Logger;
import app.account.SyncReceiver;

@SuppressWarnings("unused")
public final class StorageUtils {

    public static String dataDirName;
    public static Context appContext;
    /**
     * Compared with Build.MODEL; on these devices getFallbackDirectory uses the system root's
     * media folder instead of the app's files directory.
     */
    public static final String[] noSdCardModels = {"NookColor", "NOOKColor", "LogicPD Zoom2"};
    public static SyncReceiver storageListener;

    /**
     * Both flags start false, so until refreshStorageState runs, getDataDirectory takes the
     * external branch only when internal storage is not allowed.
     */
    public static boolean externalReadable = false;
    public static boolean externalWritable = false;

    public interface StorageStateListener {
        void onStorageStateChanged();
    }

    /**
     * A raw list; refreshStorageState casts each element to StorageStateListener, so any other
     * object added here causes a ClassCastException.
     */
    public static final LinkedList listeners = new LinkedList();

    public static File getFallbackDirectory(Context context) {
        boolean brokenModel = Arrays.asList(noSdCardModels).contains(Build.MODEL);
        return brokenModel ? new File(Environment.getRootDirectory(), "media") : context.getFilesDir();
    }

    /**
     * The external cache directory is used only when it exists; a null result, a missing folder or
     * any thrown error falls back to the internal cache directory.
     */
    public static File getCacheDirectory() {
        try {
            File cacheDir = appContext.getExternalCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                return cacheDir;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return appContext.getCacheDir();
    }

    /**
     * A null or empty name returns the cache directory itself; otherwise the subfolder is created
     * if needed, and a failed mkdirs is not reported.
     */
    public static File getSubDirectory(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return getCacheDirectory();
        }
        File file = new File(getCacheDirectory(), fileName);
        file.mkdirs();
        return file;
    }

    public static File getDataDirectory(boolean write) {

        File externalStorageDirectory;

        boolean shouldCheckOldDir = AppContainer.peekInstance().getUserPreferences().preferences.getBoolean("check_old_data_dir", true);

        // && binds tighter than ||, so external storage is chosen when the flag for the requested
        // access is set, or whenever internal storage is not allowed, even if storage is not
        // mounted.
        if (write && externalWritable || !write && externalReadable || !AppContainer.peekInstance().getUserPreferences().isInternalStorageAllowed()) {
            externalStorageDirectory = Environment.getExternalStorageDirectory();

            // With check_old_data_dir true, its default, the root of external storage is kept only
            // when dataDirName already exists there; otherwise the app-specific external files
            // folder is used.
            if (shouldCheckOldDir) {
                // Old data may be saved in the legacy directory; keep using it only if it exists
                if (!new File(externalStorageDirectory, dataDirName).exists()) {
                    externalStorageDirectory = appContext.getExternalFilesDir(null);
                }
            } else {
                externalStorageDirectory = appContext.getExternalFilesDir(null);

            }

            // getExternalFilesDir returns null when shared storage is unavailable, so the root
            // external directory is used then.
            if (externalStorageDirectory == null) {
                externalStorageDirectory = Environment.getExternalStorageDirectory();
            }
        } else {
            externalStorageDirectory = getFallbackDirectory(appContext);
        }


        File dataDir = new File(externalStorageDirectory, dataDirName);

        // Only write requests create the folder; a read can return a path that does not exist yet.
        if (write && !dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    /**
     * Recurses into subdirectories but deletes only old files; the directories themselves stay,
     * even when emptied.
     */
    public static void clearDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            deleteIfOld(dir);
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            } else {
                deleteIfOld(file);
            }
        }
    }

    public static void deleteIfOld(File file) {
        if (!file.isFile()) {
            return;
        }
        // Seven days in milliseconds, 1000*60*60*24*7 = 604,800,000, which fits in an int, so the
        // int arithmetic does not overflow.
        final long WEEK = 1000 * 60 * 60 * 24 * 7;
        // abs means a file stamped more than a week in the future also counts as old and is
        // deleted.
        if (Math.abs(System.currentTimeMillis() - file.lastModified()) > WEEK) {
            file.delete();
        }
    }

    /**
     * Returns bytes as block count times block size, for example 1,000 blocks of 4,096 bytes give
     * 4,096,000. total picks all blocks, otherwise only available ones; a missing path or a StatFs
     * IllegalArgumentException yields 0.
     */
    public static long getStorageSize(boolean total, File file) {
        if (!file.exists()) {
            return 0;
        }
        long blockCount;
        long blockSize;
        try {
            StatFs stats = new StatFs(file.getPath());
            blockCount = total ? stats.getBlockCountLong() : stats.getAvailableBlocksLong();
            blockSize = stats.getBlockSizeLong();
        } catch (final IllegalArgumentException e) {
            Logger.error(e);
            return 0;
        }
        return blockCount * blockSize;
    }

    public static void refreshStorageState() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalWritable = externalReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalReadable = true;
            externalWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can't
            // write / read
            externalReadable = externalWritable = false;
        }

        // Listeners run on the calling thread after both flags are updated, so they see the new
        // values.
        for (Object listener : listeners) {
            ((StorageStateListener) listener).onStorageStateChanged();
        }
    }
}
