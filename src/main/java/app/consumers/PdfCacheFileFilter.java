/*
 * Filename filter that accepts names starting with "pdf_"; it holds no state, so the one INSTANCE
 * serves every listing.
 */
package app.consumers;

import java.io.File;
import java.io.FilenameFilter;

public final class PdfCacheFileFilter implements FilenameFilter {
    public static final PdfCacheFileFilter INSTANCE = new PdfCacheFileFilter();

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.startsWith("pdf_");
    }
}
