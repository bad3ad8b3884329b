/*
 * Sorts NewspaperDao order keys by the localized name of their type. The names are compared with
 * the supplied collator, so the keys come out alphabetical under its locale rules.
 */
package app.data;

import java.text.Collator;
import java.util.Comparator;

public final class LocalizedNameComparator implements Comparator<NewspaperDao.OrderKey> {

    public final Collator collator;

    public LocalizedNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(NewspaperDao.OrderKey o1, NewspaperDao.OrderKey o2) {
        return collator.compare(o1.type.getLocalizedName(), o2.type.getLocalizedName());
    }
}
