package app.catalog5;

import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;

import java.util.Comparator;

import kotlin.Pair;

/**
 * Orders pairs by the price of their NewspaperBundleInfo in field c, highest first because the
 * arguments are swapped.
 */
public final class NewspaperPairComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Object obj3 = ((Pair) obj2).c;
        NewspaperBundleInfo newspaperBundleInfo = (NewspaperBundleInfo) obj3;
        Object obj4 = ((Pair) obj).c;
        return ir.b_2.a(newspaperBundleInfo.price, ((NewspaperBundleInfo) obj4).price);
    }
}
