/*
 * Holds one in-app purchase product's catalog fields and lets it travel between Android components
 * as a Parcelable. The primary constructor takes every field directly, and the nested creator
 * calls it when rebuilding an instance from a parcel. The secondary constructor fills only the
 * identity and type flags and turns a day count into a subscription start date. writeToParcel and
 * createFromParcel must keep the same field order, and equals, hashCode and toString cover the
 * same thirteen constructor fields. productDetails and categories sit outside all of these, so
 * they are not parceled and do not affect equality.
 */
package com.evsanor.pressreader.android.iap

import android.os.Parcel
import android.os.Parcelable
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.catalog.Publication
import app.catalog4.DateFormats
import logging.Logger
import java.util.Calendar
import java.util.Date

class IapProduct constructor(
        var name: String? = null,
        var sku: String? = null,
        var internalBundleId: String? = null,
        var isSubscription: Boolean,
        var isGoogleSubscription: Boolean = false,
        var isNonConsumable: Boolean,
        var isRenewable: Boolean,
        var subscriptionStartDate: Date? = null,
        var productPrice: String? = null,
        var priceRaw: Double = 0.0,
        var currency: String = "",
        var hasAllCid: Boolean = false,
        var orderPriority: Int = 0
) : Parcelable {

    /**
     * Set after construction and not parceled, so an instance rebuilt by CREATOR has null here
     * until it is assigned again.
     */
    var productDetails: ProductDetails? = null
    /**
     * Also not parceled; a rebuilt instance starts with an empty list.
     */
    var categories: List<Publication> = emptyList()

    /**
     * Leaves isGoogleSubscription, the price fields, currency, hasAllCid and orderPriority at
     * their defaults; subscriptionStartDate is given here as text, not as a Date.
     */
    constructor(name: String?, sku: String?, isSubscription: Boolean, isNonConsumable: Boolean, isRenewable: Boolean, subscriptionStartDate: String?, internalBundleId: String?) : this(
            name,
            sku,
            internalBundleId,
            isSubscription,
            isNonConsumable = isNonConsumable,
            isRenewable = isRenewable
    ) {
        // A non-subscription keeps a null start date whatever text is passed.
        if (this.isSubscription) {
            // Calculate the product subscription start date.
            val simpleDateFormat = DateFormats.simpleDateFormat
            if (!subscriptionStartDate.isNullOrEmpty()) {
                // -1 is both the fallback passed in and the value checked for no usable day count,
                // so that result leaves the start date null.
                val days = DateFormats.parseDays(subscriptionStartDate, -1)
                if (days != -1) {
                    try {
                        val calendar = Calendar.getInstance()
                        // Counts back from the current time: a day count of 30 gives a date 30
                        // days before this constructor runs.
                        calendar.add(Calendar.DATE, -days)
                        this.subscriptionStartDate = calendar.time
                    } catch (e: Exception) {
                        // A failure is only logged, and the start date then stays null.
                        Logger.instance.d(e)
                    }
                }
            }
        }
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Booleans go out as 1 or 0 ints, and this order is the read order in createFromParcel, so
     * adding or moving a field means changing both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(sku)
            writeString(internalBundleId)
            writeInt(if (isSubscription) 1 else 0)
            writeInt(if (isGoogleSubscription) 1 else 0)
            writeInt(if (isNonConsumable) 1 else 0)
            writeInt(if (isRenewable) 1 else 0)
            // Written as a Serializable, so a null date comes back as null.
            writeSerializable(subscriptionStartDate)
            writeString(productPrice)
            writeDouble(priceRaw)
            writeString(currency)
            writeInt(if (hasAllCid) 1 else 0)
            writeInt(orderPriority)
        }
    }

    override fun toString(): String = "IapProduct(name=$name, " +
            "sku=$sku, " +
            "internalBundleId=$internalBundleId, " +
            "isSubscription=$isSubscription, " +
            "isGoogleSubscription=$isGoogleSubscription, " +
            "isNonConsumable=$isNonConsumable, " +
            "isRenewable=$isRenewable, " +
            "subscriptionStartDate=$subscriptionStartDate, " +
            "productPrice=$productPrice, " +
            "priceRaw=$priceRaw, " +
            "currency=$currency, " +
            "hasAllCid=$hasAllCid, " +
            "orderPriority=$orderPriority" +
            ")"

    /**
     * Compares the same thirteen fields that hashCode mixes, so equal products get equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        when (other) {
            !is IapProduct -> return false
            else -> {
                if (name != other.name) return false
                if (sku != other.sku) return false
                if (internalBundleId != other.internalBundleId) return false
                if (isSubscription != other.isSubscription) return false
                if (isGoogleSubscription != other.isGoogleSubscription) return false
                if (isNonConsumable != other.isNonConsumable) return false
                if (isRenewable != other.isRenewable) return false
                if (subscriptionStartDate != other.subscriptionStartDate) return false
                if (productPrice != other.productPrice) return false
                // Uses compareTo rather than ==, so two NaN prices count as equal while 0.0 and
                // -0.0 do not.
                if (priceRaw.compareTo(other.priceRaw) != 0) return false
                if (currency != other.currency) return false
                if (hasAllCid != other.hasAllCid) return false
                if (orderPriority != other.orderPriority) return false
                return true
            }
        }
    }

    /**
     * Folds the fields with a multiplier of 31, in the same order as equals; a null nullable field
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (sku?.hashCode() ?: 0)
        result = 31 * result + (internalBundleId?.hashCode() ?: 0)
        result = 31 * result + isSubscription.hashCode()
        result = 31 * result + isGoogleSubscription.hashCode()
        result = 31 * result + isNonConsumable.hashCode()
        result = 31 * result + isRenewable.hashCode()
        result = 31 * result + (subscriptionStartDate?.hashCode() ?: 0)
        result = 31 * result + (productPrice?.hashCode() ?: 0)
        result = 31 * result + priceRaw.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + hasAllCid.hashCode()
        result = 31 * result + orderPriority.hashCode()

        return result
    }

    companion object {
        /**
         * Exposed as a static field, which is where Android's Parcelable machinery looks for
         * CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IapProduct> = IapProductCreator()
    }

    class IapProductCreator : Parcelable.Creator<IapProduct> {

        override fun createFromParcel(source: Parcel): IapProduct {
            with(source) {
                // Reads fields in exactly the order writeToParcel writes them, and any nonzero int
                // becomes true.
                return IapProduct(
                        name = readString(),
                        sku = readString(),
                        internalBundleId = readString(),
                        isSubscription = readInt() != 0,
                        isGoogleSubscription = readInt() != 0,
                        isNonConsumable = readInt() != 0,
                        isRenewable = readInt() != 0,
                        subscriptionStartDate = readSerializable() as Date?,
                        productPrice = readString(),
                        priceRaw = readDouble(),
                        currency = readString()!!,
                        hasAllCid = readInt() != 0,
                        orderPriority = readInt()
                )
            }
        }

        /**
         * Returns an array of nulls of the requested size for the Parcelable machinery to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<IapProduct>(size)
    }
}
