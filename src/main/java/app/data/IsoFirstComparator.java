/*
 * Orders countries so that the entry with ISO code "_i" sorts first. All other countries follow by
 * name, compared with the supplied collator.
 */
package app.data;

import app.catalog6.Country;

import java.text.Collator;
import java.util.Comparator;

public final class IsoFirstComparator implements Comparator<Country> {

    public final Collator collator;

    public IsoFirstComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Country o1, Country o2) {
        // The ISO check runs before any name comparison. A country with "_i" compared against "FR"
        // gives -1, and the reverse gives 1, whatever the names are.
        if ("_i".equals(o1.isoCode))
            return -1;
        else if ("_i".equals(o2.isoCode)) {
            return 1;
        }
        return collator.compare(o1.name, o2.name);
    }
}
