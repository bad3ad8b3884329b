/*
 * Orders Country values by newsCount from highest to lowest, with ties comparing as equal; one
 * shared instance is exposed for reuse.
 */
package app.catalog.filter;

import java.util.Comparator;

import app.catalog6.Country;

public final class DescendingOrderComparator implements Comparator<Country> {

    public static final DescendingOrderComparator instance = new DescendingOrderComparator();

    @Override
    public int compare(Country o1, Country o2) {
        final int v1 = o1.newsCount;
        final int v2 = o2.newsCount;
        return v1 > v2 ? -1 : (v1 < v2 ? 1 : 0);
    }
}
