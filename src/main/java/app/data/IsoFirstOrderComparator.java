/*
 * Orders countries so that the entry with ISO code "_i" comes first, then sorts the rest by name
 * using the supplied collator's locale rules.
 */
package app.data;

import app.catalog6.Country;

import java.text.Collator;
import java.util.Comparator;

public final class IsoFirstOrderComparator implements Comparator<Country> {

    public final Collator collator;

    public IsoFirstOrderComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Country o1, Country o2) {
        if ("_i".equals(o1.isoCode))
            return -1;
        else if ("_i".equals(o2.isoCode)) {
            return 1;
        }
        // Countries other than "_i" fall back to collator order, so accents and case are ranked
        // according to the collator's strength setting.
        return collator.compare(o1.name, o2.name);
    }
}
