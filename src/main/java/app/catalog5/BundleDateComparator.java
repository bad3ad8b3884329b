/*
 * Orders Bundles by price, highest first. The arguments are swapped before compareValues, so a
 * bundle priced 5.0 sorts ahead of one priced 2.0.
 */
package app.catalog5;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import java.util.Comparator;

public final class BundleDateComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Bundle bundle = (Bundle) obj2;
        Bundle bundle2 = (Bundle) obj;
        return kotlin.comparisons.ComparisonsKt.compareValues(bundle.getPrice(), bundle2.getPrice());
    }
}
