/*
 * Orders Bundles by price, highest first. obj2's price is compared against obj's, which reverses
 * the natural order.
 */
package app.catalog5;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import java.util.Comparator;

public final class BundleIdComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Bundle bundle = (Bundle) obj2;
        Bundle bundle2 = (Bundle) obj;
        return kotlin.comparisons.ComparisonsKt.compareValues(bundle.getPrice(), bundle2.getPrice());
    }
}
