package app.storage2;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Accepts the files whose names start with one of the given prefixes (the year-named data
 * directories of the old storage layout).
 */
final class SearchPagerAdapter implements FileFilter {
    private final List<String> prefixes;

    SearchPagerAdapter(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    @Override public boolean accept(File file) {
        String name = file.getName();
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
