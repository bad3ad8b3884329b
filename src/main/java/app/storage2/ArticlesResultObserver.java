package app.storage2;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Accepts the issue directories that belong to no library item, i.e. are not among the given
 * directories to keep.
 */
final class ArticlesResultObserver implements FileFilter {
    private final List<File> keep;

    ArticlesResultObserver(List<File> keep) {
        this.keep = keep;
    }

    @Override public boolean accept(File file) {
        return !keep.contains(file);
    }
}
