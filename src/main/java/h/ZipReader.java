package h;

import java.util.zip.ZipFile;

/**
 * Reads the page's zoom-tile archive (java.util.zip). The tiles this build reads are stored as
 * plain PNG entries: no key is read or derived, so readBytes answers null and TileGrid reads each
 * entry as is.
 */
public final class ZipReader {

    private ZipReader() {
    }

    /** The key of the archive's entries, or null when they are stored plain (always here). */
    public static byte[] readBytes(ZipFile zipFile) {
        return null;
    }
}
