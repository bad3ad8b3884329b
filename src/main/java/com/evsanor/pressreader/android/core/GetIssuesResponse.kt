/*
 * Holds a get-issues answer as a string attribute map, with typed getters over it, plus the
 * products and flags that travel with it between screens. The constructor copies the attributes,
 * drops null issues, keeps only BundleProduct bundle entries, and derives the IAP products and
 * their skus from the issues. setIapProducts later replaces those two lists together, and
 * applyProductDetails fills each product's store details and price. writeToParcel and
 * createFromParcel must read and write the same fields in the same order.
 */
package com.evsanor.pressreader.android.core

import android.os.Parcel
import android.os.Parcelable
import app.catalog4.DateFormats
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import java.util.Date

/**
 * The answer to get-issues (or to an order): the attributes of the issue element, the products it
 * can be bought with and the request's flags. Passed between screens as "get_issues_result".
 */
class GetIssuesResponse(
    attributes: Map<String, String>? = null,
    issues: List<*>? = null,
    bundleProducts: List<*>? = null,
    @JvmField var service: Service? = null,
    @JvmField var includeSupplements: Boolean = false,
    @JvmField var skipDownload: Boolean = false,
    @JvmField var forceRefresh: Boolean = false,
    @JvmField var issueDetails: Any? = null
) : Parcelable {
    /**
     * Copied into a fresh map, so setResponseData clears and refills only this object's map, not
     * the caller's.
     */
    @JvmField val attributes: MutableMap<String, String> = HashMap(attributes ?: emptyMap())
    /** The issue ids or products the answer listed. */
    @JvmField var issues: List<Any> = issues?.filterNotNull() ?: emptyList()
    /**
     * Entries of any other type are dropped.
     */
    @JvmField val bundleProducts: List<BundleProduct> = bundleProducts?.filterIsInstance<BundleProduct>() ?: emptyList()
    /**
     * Taken from the issues once, at construction; setIssues leaves it as it is, and only
     * setIapProducts replaces it.
     */
    val iapProducts: MutableList<IapProduct> = this.issues.filterIsInstance<IapProduct>().toMutableList()
    /**
     * Products with a null sku stay in iapProducts but have no entry here, so the two lists can
     * differ in length.
     */
    val iapProductSkus: MutableList<String> = iapProducts.mapNotNull { it.sku }.toMutableList()
    @JvmField var isLimited = false
    @JvmField var autoDownload = false
    @JvmField var alreadyPurchased = false
    @JvmField var subsriptionLanguage: String? = null
    val premiumState = PremiumState()

    class PremiumState {
        @JvmField var isPremiumAvailable = false
    }

    val products: List<IapProduct>
        get() = iapProducts

    val responseData: Map<String, String>
        get() = attributes

    /** The answer's attributes; its "result" is "0" when the issue can be opened. */
    val result: Map<String, String>
        get() = attributes

    /**
     * Only the exact string "0" counts; a missing result or any other value means the issue is not
     * open.
     */
    val isOpenIssue: Boolean
        get() = "0" == attributes["result"]

    val issueCid: String?
        get() = attributes["cid"]

    val cid: String?
        get() = issueCid

    /**
     * Falls back to the cid when the answer has no publication-key.
     */
    val publicationKey: String?
        get() = attributes["publication-key"] ?: issueCid

    /** The issue date, read in the issue date format; null when absent or unreadable. */
    val issueDate: Date?
        get() = attributes["date"]?.let { runCatching { DateFormats.issueDateFormat().parse(it) }.getOrNull() }

    val title: String?
        get() = attributes["issue-title"]

    val hasDigital: Boolean
        get() = attributes["has-digital"] == "1"

    /**
     * An empty issue-id counts the same as a missing one.
     */
    val isIssuePurchase: Boolean
        get() = !attributes["issue-id"].isNullOrEmpty()

    val serviceName: String?
        get() = service?.getName()

    fun getProductName(): String? = attributes["product-name"]

    fun getProductId(): String? = attributes["product-id"]

    fun getIssueId(): String? = attributes["issue-id"]

    /** Takes over the attributes of a newer answer for the same issue. */
    fun setResponseData(data: Map<String, String>) {
        // Clearing first drops the keys the new data lacks.
        attributes.clear()
        attributes.putAll(data)
    }

    fun setIssues(list: List<*>?) {
        // Leaves iapProducts and iapProductSkus unchanged.
        issues = list?.filterNotNull() ?: emptyList()
    }

    fun setIapProducts(products: List<IapProduct>?) {
        // Both lists are rebuilt together, so the skus follow product order; a null list leaves
        // both empty.
        iapProducts.clear()
        iapProductSkus.clear()
        products?.forEach {
            iapProducts.add(it)
            it.sku?.let(iapProductSkus::add)
        }
    }

    /** Attaches the store's details to the products, by sku; a product takes the store's price. */
    fun applyProductDetails(details: Map<String, ProductDetails>?) {
        iapProducts.forEach { product ->
            details?.get(product.sku)?.let {
                product.productDetails = it
                // For a subscription, the last pricing phase of the first offer is used; otherwise
                // the one-time offer is used. The formatted price, micros and currency always come
                // from the same source.
                val price = it.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
                    ?.let { phase -> Triple(phase.formattedPrice, phase.priceAmountMicros, phase.priceCurrencyCode) }
                    ?: it.oneTimePurchaseOfferDetails?.let { offer -> Triple(offer.formattedPrice, offer.priceAmountMicros, offer.priceCurrencyCode) }
                // When neither offer exists, the product still gets the new details but keeps its
                // old price fields.
                if (price != null) {
                    product.productPrice = price.first
                    // Micros are millionths of the currency unit, so 4990000 micros gives 4.99.
                    product.priceRaw = price.second / 1_000_000.0
                    product.currency = price.third
                }
            }
        }
    }

    fun setSkuDetails(details: Map<String, ProductDetails>?) = applyProductDetails(details)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the parcel layout, and createFromParcel reads the same fields in the same
        // order; a change here needs the matching change there.
        parcel.writeMap(attributes)
        parcel.writeList(issues)
        parcel.writeList(bundleProducts)
        parcel.writeParcelable(service, flags)
        // Booleans go as 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(if (includeSupplements) 1 else 0)
        parcel.writeInt(if (skipDownload) 1 else 0)
        parcel.writeInt(if (forceRefresh) 1 else 0)
        parcel.writeInt(if (isLimited) 1 else 0)
        parcel.writeInt(if (autoDownload) 1 else 0)
        parcel.writeInt(if (alreadyPurchased) 1 else 0)
        parcel.writeString(subsriptionLanguage)
        parcel.writeTypedList(iapProducts)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GetIssuesResponse> {
        override fun createFromParcel(parcel: Parcel): GetIssuesResponse {
            // The class's own loader lets readMap, readList and readParcelable recreate app
            // classes such as Service and BundleProduct.
            val loader = GetIssuesResponse::class.java.classLoader
            val attributes = HashMap<String, String>()
            @Suppress("UNCHECKED_CAST")
            parcel.readMap(attributes as MutableMap<Any?, Any?>, loader)
            val issues = ArrayList<Any?>().also { parcel.readList(it, loader) }
            val bundles = ArrayList<Any?>().also { parcel.readList(it, loader) }
            val service = parcel.readParcelable<Service>(loader)
            // The three reads in the argument list run left to right, matching how
            // includeSupplements, skipDownload and forceRefresh were written.
            return GetIssuesResponse(attributes, issues, bundles, service,
                parcel.readInt() == 1, parcel.readInt() == 1, parcel.readInt() == 1).apply {
                isLimited = parcel.readInt() == 1
                autoDownload = parcel.readInt() == 1
                alreadyPurchased = parcel.readInt() == 1
                subsriptionLanguage = parcel.readString()
                // Replaces the products the constructor derived from the issues with the parcelled
                // list and rebuilds their skus.
                setIapProducts(parcel.createTypedArrayList(IapProduct.CREATOR))
            }
        }

        override fun newArray(size: Int): Array<GetIssuesResponse?> = arrayOfNulls(size)
    }
}
