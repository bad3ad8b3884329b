package app.catalog5;

import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;

import java.util.Comparator;

import kotlin.Pair;

/**
 * Orders pairs by the price of their NewspaperBundleInfo in the second field, highest first because the
 * arguments are swapped.
 */
public final class NewspaperPairComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Object obj3 = ((Pair) obj2).getSecond();
        NewspaperBundleInfo newspaperBundleInfo = (NewspaperBundleInfo) obj3;
        Object obj4 = ((Pair) obj).getSecond();
        return kotlin.comparisons.ComparisonsKt.compareValues(newspaperBundleInfo.getPrice(), ((NewspaperBundleInfo) obj4).getPrice());
    }
}
