/*
 * Sorts categories by display name with the supplied collator, rather than by their name or slug,
 * so the order follows the collator's locale rules.
 */
package app.data;

import app.catalog6.Category;

import java.text.Collator;
import java.util.Comparator;

public final class TitleComparator implements Comparator<Category> {

    public final Collator collator;

    public TitleComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Category o1, Category o2) {
        return collator.compare(o1.displayName, o2.displayName);
    }
}
