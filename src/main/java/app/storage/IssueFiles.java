package app.storage;

import com.evsanor.pressreader.android.core.StorageUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import files.FileUtils;

/**
 * The files an issue keeps on the device, found by its issue id (cid followed by the issue date as
 * yyyyMMdd, e.g. 100120260101).
 */
public final class IssueFiles {

    /** Deletes the issue's folders: the one named after the id, the one under issues/ and its cache. */
    public static void deleteIssueFolder(String id) {
        File data = StorageUtils.getDataDirectory(false);
        if (data != null) {
            FileUtils.deleteRecursive(new File(data, id));
            FileUtils.deleteRecursive(new File(data, "issues/" + id));
        }
        FileUtils.deleteRecursive(StorageUtils.getSubDirectory("issue/" + id));
    }

    /** The issue date within the id, or null when the id holds none. */
    public static Date getPurchaseDate(String issueCode) {
        if (issueCode == null || issueCode.length() < 12) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueCode.substring(4, 12));
        } catch (ParseException e) {
            return null;
        }
    }
}
