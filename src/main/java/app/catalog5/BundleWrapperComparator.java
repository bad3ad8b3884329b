/*
 * Orders PrimaryBundleItem rows by the price of their wrapped item, highest first, because obj2 is
 * compared against obj. An item priced 9.99 sorts before one priced 4.99.
 */
package app.catalog5;

import java.util.Comparator;

import paymentoptions.PaymentOptionsItem;

public final class BundleWrapperComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        PaymentOptionsItem.PrimaryBundleItem primaryBundleItem = (PaymentOptionsItem.PrimaryBundleItem) obj2;
        PaymentOptionsItem.PrimaryBundleItem primaryBundleItem2 = (PaymentOptionsItem.PrimaryBundleItem) obj;
        return kotlin.comparisons.ComparisonsKt.compareValues(primaryBundleItem.getItem().getPrice(), primaryBundleItem2.getItem().getPrice());
    }
}
