/*
 * One shared, stateless comparator that reads only each issue's date.
 */
package app.catalog4;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.Comparator;

/**
 * Newest issue first; dates that are missing go last.
 */
public final class IssueDateComparator implements Comparator<IssueDateInfo> {
    public static final IssueDateComparator INSTANCE = new IssueDateComparator();

    @Override
    public int compare(IssueDateInfo a, IssueDateInfo b) {
        if (a.date == null || b.date == null) {
            // A null a gives 1 and a null b gives -1; two nulls tie.
            return a.date == null ? (b.date == null ? 0 : 1) : -1;
        }
        // Swapped operands put later dates first.
        return b.date.compareTo(a.date);
    }
}
