/*
 * A stateless Comparator, shared through INSTANCE, that orders TextDesc objects by their text.
 * Reading FallbackServerResolver.DUMMY only initializes that class.
 */
package app.catalog4;

import java.util.Comparator;

import jw.TextDesc;

public final class TextDescComparator implements Comparator {
    public static final TextDescComparator INSTANCE;

    static {
        TextDescComparator textDescComparator = new TextDescComparator();
        INSTANCE = textDescComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        TextDesc textDesc = (TextDesc) obj;
        byte[] dummy = FallbackServerResolver.DUMMY;
        // descending order by text
        return ((TextDesc) obj2).getText().compareTo(textDesc.getText());
    }
}
