/*
 * Holds a yyyyMMdd US-locale date formatter, a set of seen keys and one MyLibraryObserver.
 */
package app.catalog.filter;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;

import app.books.flow.MyLibraryObserver;

public final class IssueDateTracker {

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public MyLibraryObserver disposable;
    public HashSet<String> seenKeys = new HashSet<>();

    /**
     * Disposes the previous observer only when a different one replaces it, so passing the current
     * observer again keeps it alive.
     */
    public void replaceDisposable(MyLibraryObserver newDisposable) {
        if (disposable != null && disposable != newDisposable) {
            disposable.dispose();
        }
        disposable = newDisposable;
    }
}
