/*
 * Sorts languages by name with the supplied collator, so the order follows its locale rules rather
 * than plain string order.
 */
package app.data;

import app.catalog6.Language;

import java.text.Collator;
import java.util.Comparator;

public final class ItemNameComparator implements Comparator<Language> {

    public final Collator collator;

    public ItemNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Language o1, Language o2) {
        return collator.compare(o1.name, o2.name);
    }
}
