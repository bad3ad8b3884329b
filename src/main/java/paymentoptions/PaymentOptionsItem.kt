/*
 * Models the rows of a payment options list as a sealed family in which each subclass fixes a view
 * type from 1 to 7 and a key taken from its first item. Bundle-based rows turn their bundles into
 * (issues per year, price) pairs and pick the cheapest pair, both lazily on first access. Equality
 * and hashing use only the concrete class, the view type and the items, so extra constructor
 * fields such as newspapers or hasTrial do not affect them.
 */
package paymentoptions

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * Wherever getItem or getKey is called, items must not be empty, because first() throws
 * NoSuchElementException on an empty list.
 */
sealed class PaymentOptionsItem<T>(
    var items: List<T>,
    var viewType: Int
) {
    constructor(item: T, viewType: Int) : this(listOf(item), viewType)

    // Pairs of issues per year and price; the store price wins over the bundle price
    fun toPricePairs(bundles: List<Bundle>) =
        mutableListOf<Pair<Int, Float>>().apply {
            for (p in bundles) {
                add(p.issuesPerYear to (p.iapProduct?.priceRaw?.toFloat() ?: p.price))
            }
        }

    // Returns the pair with the lowest price
    fun minPricePair(map: List<Pair<Int, Float>>) =
        map.fold(0 to Float.MAX_VALUE) { acc, pair ->
            if (acc.second > pair.second) {
                // The strict comparison keeps the earlier pair on a tie: for (12, 9.99), (52,
                // 4.99), (365, 4.99) the result is (52, 4.99), and an empty list yields the seed
                // (0, Float.MAX_VALUE).
                pair
            } else {
                acc
            }
        }

    abstract fun getKey(): Any
    fun getItem() = items.first()

    class PrimaryBundleItem(
        bundles: List<Bundle>,
        val newspapers: List<HubItem.Newspaper>
    ) : PaymentOptionsItem<Bundle>(bundles, 1) {
        override fun getKey(): Any = getItem().number

        // Each lazy is computed once, on first value access, from the bundles list given to the
        // constructor.
        val pricePairs = lazy { toPricePairs(bundles) }
        val maxPricePair = lazy { minPricePair(pricePairs.value) }
    }

    class BundlePairItem(
        bundles: List<Pair<Bundle, NewspaperBundleInfo>>,
        val newspapers: List<HubItem.Newspaper>
    ) : PaymentOptionsItem<Pair<Bundle, NewspaperBundleInfo>>(bundles, 2) {
        override fun getKey(): Any = getItem().first.number

        /**
         * The pairs follow the order set by BundlePairComparator, and the fallback price comes
         * from the NewspaperBundleInfo rather than the Bundle.
         */
        val pricePairs = lazy {
            bundles.sortedWith(BundlePairComparator())
                .mapTo(mutableListOf()) {
                    it.first.issuesPerYear to (it.first.iapProduct?.priceRaw?.toFloat()
                        ?: it.second.price)
                }
        }
        val maxPricePair = lazy { minPricePair(pricePairs.value) }
    }

    class BundleItem(
        bundles: List<Bundle>,
        val newspapers: List<HubItem.Newspaper>
    ) : PaymentOptionsItem<Bundle>(bundles, 3) {
        override fun getKey(): Any = getItem().number

        val pricePairs = lazy { toPricePairs(bundles) }
        val maxPricePair = lazy { minPricePair(pricePairs.value) }
    }

    class NewspaperBundleItem(
        newspaperBundleInfo: NewspaperBundleInfo,
        val bundle: Bundle,
        val hasTrial: Boolean
    ) : PaymentOptionsItem<NewspaperBundleInfo>(newspaperBundleInfo, 4) {
        override fun getKey(): Any = getItem().cid
    }

    class FooterItem : PaymentOptionsItem<String>("FooterItemView", 5) {
        /**
         * The key is the constant 5, matching the view type, so every footer row has the same key.
         */
        override fun getKey(): Any = 5
    }

    class RestorePurchasesItem : PaymentOptionsItem<String>("RestorePurchasesItemView", 6) {
        override fun getKey(): Any = 6
    }

    class SingleProductItem(
        singleIapProduct: IapProduct,
        val newspaper: GetIssuesResponse?,
        val isSingle: Boolean
    ) : PaymentOptionsItem<IapProduct>(singleIapProduct, 7) {
        /**
         * All products without a sku share the empty-string key.
         */
        override fun getKey(): Any = getItem().sku ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PaymentOptionsItem<*>
        if (viewType != other.viewType) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = viewType
        result = 31 * result + items.hashCode()
        return result
    }
}
