package paymentoptions

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo

/** Orders bundle pairs as the server listed the bundles. */
class BundlePairComparator : Comparator<Pair<Bundle, NewspaperBundleInfo>> {
    override fun compare(a: Pair<Bundle, NewspaperBundleInfo>, b: Pair<Bundle, NewspaperBundleInfo>): Int =
        a.first.sortIndex.compareTo(b.first.sortIndex)
}
