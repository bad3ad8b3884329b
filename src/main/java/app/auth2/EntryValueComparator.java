/*
 * Orders map entries by their String values, ignoring case, through one shared stateless instance.
 */
package app.auth2;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {
    public EntryValueComparator() {
    }

    public static final EntryValueComparator INSTANCE = new EntryValueComparator();

    @Override
    public final int compare(Object object, Object object2) {
        // Non-String values throw ClassCastException; for example, "apple" sorts before "Banana".
        return (((String)((Map.Entry)object).getValue()).compareToIgnoreCase((String)((Map.Entry)object2).getValue()));
    }
}
