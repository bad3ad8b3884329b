/*
 * Frees disk space. deleteFilesOlderThan walks a directory tree and deletes plain files last
 * modified before a millisecond cutoff, while keeping the directories. cleanOldIssues starts from
 * the library items. It empties the cache directory of each item downloaded more than seven days
 * ago and drops PDF range files where needsPdf says so. It also collects every item's storage
 * directory. It then scans the default data directory and the custom storage directory. In each
 * one it deletes entries accepted by a SearchPagerAdapter built from year prefixes, and entries
 * under "issues" accepted by an ArticlesResultObserver given the collected directories. An empty
 * library skips all of this, including the directory scan.
 */
package app.storage2;

import app.consumers.MyLibraryItem;
import app.di4.AppContainer;
import com.evsanor.pressreader.android.core.StorageUtils;
import files.FileUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import timber.log.Timber;

public final class CacheCleaner {
     /**
      * The cutoff is compared with File.lastModified, which yields 0 for files it cannot read.
      * Those files count as older than any positive cutoff.
      */
     public static void deleteFilesOlderThan(File file, long lastModified) {
        if (file.exists()) {
            File[] allFiles = file.listFiles();
            // listFiles returns null for a non-directory or on I/O error. Both that case and an
            // empty directory end the call.
            if (allFiles != null) {
                if(allFiles.length == 0)
                    return;
            } else {
                return;
            }

            for (File aFile : allFiles) {
                if (aFile.isDirectory()) {
                    // Recursion only removes files, so empty subdirectories remain.
                    deleteFilesOlderThan(aFile, lastModified);
                } else {
                    if (aFile.lastModified() < lastModified) {
                        FileUtils.deleteFile(aFile);
                    }
                }
            }
        }
    }

   public static void cleanOldIssues() {
        ArrayList<MyLibraryItem> itemsInLibrary = (ArrayList<MyLibraryItem>) AppContainer.peekInstance().getLibraryManager().getAllItems();
        if (itemsInLibrary.isEmpty()) {
            return;
        }

        // Every item's directory is added here whatever its age. The list is only complete once
        // the loop ends, which is when the issues filter below uses it.
        ArrayList<File> eligibleDirectories = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // The cutoff is now minus seven days at the current time of day. For example, an item
        // downloaded eight days ago is cleared, and one downloaded six days ago is kept.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        Date searchOldIssuesAfterDate = calendar.getTime();

        for (MyLibraryItem item : itemsInLibrary) {
            eligibleDirectories.add(item.getStorageDir(false));

            // Items with no download date never have their cache cleared.
            if (item.downloadDate != null && item.downloadDate.before(searchOldIssuesAfterDate)) {
                // Each item has its own try, so one failure does not stop the others. Only the
                // cache directory's contents are deleted, not the directory itself.
                try {
                    File[] files = item.getCacheDir().listFiles();
                    if (files != null) {
                        for (File f : files) {
                            FileUtils.deleteRecursively(f);
                        }
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }

            if (item.needsPdf()) {
                item.deletePdfRangeFiles();
            }
        }

        // The custom storage directory may be null, and the null check below skips it.
        File[] thumbDirs = new File[2];
        thumbDirs[0] = StorageUtils.getDataDirectory(true);
        thumbDirs[1] = AppContainer.peekInstance().getUserPreferences().customStorageDir;

        for (File dataDir : thumbDirs) {
            if (dataDir != null && dataDir.exists()) {
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                ArrayList<String> prefixes = new ArrayList<>();
                // The loop adds currentYear + i, so the prefixes run from five years back to
                // four years ahead.
                for (int i = -5; i < 5; i++) {
                    prefixes.add(String.valueOf(currentYear + i));
                }

                // The two deletions use separate try blocks, so a failure in the year-prefix pass
                // still lets the issues pass run. A null listFiles result throws in the loop and
                // is caught and logged here.
                try {
                    if (dataDir.exists()) {
                        File[] filesForDeletion = dataDir.listFiles(new SearchPagerAdapter(prefixes));
                        for (File file : filesForDeletion) {
                            FileUtils.deleteRecursively(file);
                        }
                    }
                } catch (Exception | Error error) {
                    Timber.e(error);
                }

                try {
                    File issuesDir = new File(dataDir, "issues");
                    if (issuesDir.exists()) {
                        File[] filesForDeletion = issuesDir.listFiles(new ArticlesResultObserver(eligibleDirectories));
                        for (File file : filesForDeletion) {
                            FileUtils.deleteRecursively(file);
                        }
                    }
                } catch (Exception | Error error) {
                    Timber.e(error);
                }
            }
        }
    }
}
