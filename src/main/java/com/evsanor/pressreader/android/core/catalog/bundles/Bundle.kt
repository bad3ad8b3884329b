/*
 * Holds one catalog bundle as mutable properties: its in-app product, its publications, its
 * per-cid entries, and the period and minimum-age strings. It moves between Android components as
 * a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order. Other values are worked out when read: price is parsed from priceText and cached, start
 * and end dates and validity are computed from now, and the period string is mapped to a
 * PublicationPeriod. In cid matching, the cid "all" acts as a wildcard.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import android.os.Parcel
import android.os.Parcelable
import app.account.PublicationPeriod
import app.catalog6.TimedEntry
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.core.catalog.Publication
import app.catalog4.DateFormats
import java.util.Calendar
import java.util.Date

/**
 * items, iapProduct, label, type, isSelected and isFiltered are not parcelled, so they come back
 * as their initial values; period is rebuilt from periodCount and periodUnit.
 */
class Bundle : TimedEntry, Parcelable {

    var sortIndex: Int = 0
    var iapProduct: IapProduct? = null
    /**
     * The lazy value is fixed at its first read, so assigning iapProduct after that read does not
     * change productCode.
     */
    val productCode: String? by lazy {
        iapProduct?.sku
    }
    var items = ArrayList<Publication>()

    constructor()

    /**
     * Every write here has a matching read at the same position in createFromParcel, so a field
     * added or moved on one side only shifts all later reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(bundleId)
        parcel.writeString(number)
        parcel.writeString(code)
        parcel.writeInt(prepaidType.ordinal)
        parcel.writeString(title)
        parcel.writeString(minAge)
        // A null periodCount is written as 0, so it reads back as 0, not null.
        parcel.writeInt(periodCount ?: 0)
        parcel.writeString(periodUnit)
        parcel.writeByte(if (isLocked) 0x01 else 0x00)
        parcel.writeByte(if (isSubscribed) 0x01 else 0x00)
        parcel.writeByte(if (isDownloaded) 0x01 else 0x00)
        parcel.writeByte(if (isFavorite) 0x01 else 0x00)
        parcel.writeInt(sortOrder)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        // writeValue keeps the difference between null, true and false for isOwned, which a single
        // byte would lose.
        parcel.writeValue(isOwned)
        parcel.writeByte(if (isHidden) 0x01 else 0x00)
        parcel.writeInt(sortIndex)
        // A null date is stored as -1 and turned back into null on reading.
        parcel.writeLong(date?.time ?: -1)
        parcel.writeString(priceText)
        parcel.writeString(coverUrl)
        parcel.writeStringList(extraCids)
        parcel.writeTypedList(bundleInfos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bundle> = object : Parcelable.Creator<Bundle> {
            override fun createFromParcel(parcel: Parcel): Bundle {
                return Bundle().apply {
                    bundleId = parcel.readLong()
                    number = parcel.readString() ?: "0"
                    code = parcel.readString()
                    // The enum is stored by ordinal, so reordering PrepaidType changes how
                    // existing parcels decode.
                    prepaidType = PrepaidType.values()[parcel.readInt()]
                    title = parcel.readString()
                    minAge = parcel.readString()
                    periodCount = parcel.readInt()
                    periodUnit = parcel.readString()
                    // The period string is rebuilt from its two parts. For example, count 3 and
                    // unit "m" give "3m", which publicationPeriod maps to Quarterly.
                    period = "${periodCount}${periodUnit}"
                    isLocked = parcel.readByte() != 0x00.toByte()
                    isSubscribed = parcel.readByte() != 0x00.toByte()
                    isDownloaded = parcel.readByte() != 0x00.toByte()
                    isFavorite = parcel.readByte() != 0x00.toByte()
                    sortOrder = parcel.readInt()
                    subtitle = parcel.readString()
                    description = parcel.readString()
                    isOwned = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                    isHidden = parcel.readByte() != 0x00.toByte()
                    sortIndex = parcel.readInt()
                    date = parcel.readLong().let {
                        if (it != -1L) Date(it) else null
                    }
                    priceText = parcel.readString()
                    coverUrl = parcel.readString()
                    // These read into the list instances created by the field initializers, which
                    // already exist because the instance is built with the empty constructor.
                    parcel.readStringList(extraCids)
                    parcel.readTypedList(bundleInfos, NewspaperBundleInfo.CREATOR)
                }
            }

            override fun newArray(size: Int): Array<Bundle?> {
                return arrayOfNulls(size)
            }
        }
    }

    var bundleId: Long = 0
    var number = "0"
    var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var coverUrl: String? = null
    var priceText: String? = null
    var label: String? = null
    /**
     * The value -1 means the price has not been parsed yet; any other value is the cached result.
     */
    private var priceValue: Float? = -1f
    val price: Float
        get() {
            // The price is parsed only while the cache still holds -1. A parse that throws caches
            // 0, so a bad priceText gives 0 and is not parsed again.
            try {
                if (priceValue == -1f) {
                    priceValue = DateFormats.parsePrice(priceText)
                }
            } catch (e: Exception) {
                priceValue = 0f
            }

            return priceValue ?: 0f
        }
    var period: String? = null
    var periodCount: Int? = null
    var minAge: String? = null
    var periodUnit: String? = null
    var code: String? = null
    var isLocked = false
    var isSubscribed = false
    var isDownloaded = false
    var isFavorite = false
    var date: Date? = null
    var type: BundleType? = null
    var sortOrder = 0
    var isOwned: Boolean? = null
    var isHidden = false
    var prepaidType = PrepaidType.Undefined
    var extraCids = ArrayList<String>()
    var bundleInfos = ArrayList<NewspaperBundleInfo>()
    var isSelected = false
    var isFiltered = false

    /** A bundle of one title only. */
    fun isSingleTitle(): Boolean = items.size == 1

    /** The first issue date the bundle covers: now shifted by minAge (issue-date-from, e.g. "-3m"). */
    val startDate: Date?
        get() {
            val age = minAge ?: return null
            // Takes the leading sign and digits as the count. For example, "-3m" gives -3 with
            // unit "m", which is now minus three months. A minAge with no leading number gives
            // null.
            val count = age.takeWhile { it == '-' || it.isDigit() }.toIntOrNull() ?: return null
            return addOffset(count, age.drop(age.takeWhile { it == '-' || it.isDigit() }.length).lowercase())
        }

    /** The last issue date the bundle covers: now shifted by periodCount periodUnits (issue-date-to). */
    val endDate: Date?
        get() = periodCount?.let { addOffset(it, periodUnit.orEmpty().lowercase()) }


    // Current time shifted by value in the given units ("y", "m", "h" or "d"); null for other units.
    private fun addOffset(value: Int, units: String): Date? {
        val calendar = Calendar.getInstance()
        // Unit matching is exact and in lower case. Any other unit returns null before the
        // calendar is changed.
        val calendarUnit = when (units) {
            "y" -> Calendar.YEAR
            "m" -> Calendar.MONTH
            "h" -> Calendar.HOUR
            "d" -> Calendar.DAY_OF_YEAR
            else -> return null
        }
        calendar.time = Date()
        // Calendar.add carries into larger fields, so adding -3 months in February moves back into
        // the previous year.
        calendar.add(calendarUnit, value)
        return calendar.time
    }

    fun getCids(): List<String> {
        // Drops the "all" wildcard entries and keeps only the real cids, in their list order.
        return bundleInfos.filter { it.cid != "all" }.map { it.cid }
    }

    val issuesPerYear: Int
        get() = when (publicationPeriod) {
            PublicationPeriod.BiYearly -> 24
            PublicationPeriod.Yearly -> 12
            PublicationPeriod.HalfYearly -> 6
            PublicationPeriod.Quarterly -> 3
            PublicationPeriod.Monthly -> 1
            else -> periodCount ?: 1
        }

    val publicationPeriod: PublicationPeriod
        get() = when (this.period) {
            "1m" -> PublicationPeriod.Monthly
            "3m" -> PublicationPeriod.Quarterly
            "6m" -> PublicationPeriod.HalfYearly
            "12m" -> PublicationPeriod.Yearly
            "24m" -> PublicationPeriod.BiYearly
            "7d" -> PublicationPeriod.Weekly
            "14d" -> PublicationPeriod.BiWeekly
            else -> PublicationPeriod.Months
        }

    fun hasAllCids(): Boolean {
        // A filtered bundle counts as covering all cids even when no entry is "all".
        if (isFiltered) return true
        return bundleInfos.any { it.cid == "all" }
    }

    fun matchesCids(vararg cid: String): Boolean {
        // Returns true if any entry is the "all" wildcard, or if any entry's cid is among the
        // arguments. A bundle with no entries matches nothing.
        if (bundleInfos.any { it.cid == "all" }) return true
        return bundleInfos.any { cid.contains(it.cid) }
    }

    fun isValidFor(date: Date?): Boolean {
        // A null date is always valid. Otherwise the date must lie between now shifted by minAge
        // and now shifted by period. For example, minAge "-3m" with period "1m" accepts dates from
        // three months ago to one month ahead.
        if (date == null) return true
        // Captures an optional minus sign with digits, then the unit letters. The units are not
        // lower-cased here, so "3M" makes addOffset return null and that bound is skipped.
        val regex = Regex("(-?\\d+)(\\w+)")
        this.minAge?.let { min ->
            regex.find(min)?.let {
                val (valuestr, units) = it.destructured
                val dateMin = addOffset(valuestr.toInt(), units)
                if (dateMin != null && dateMin > date) {
                    return false
                }
            }
        }
        // The period gives the upper bound. A later date fails, and a period with an unknown unit
        // sets no limit.
        this.period?.let { per ->
            regex.find(per)?.let {
                val (valuestr, units) = it.destructured
                val dateMax = addOffset(valuestr.toInt(), units)
                if (dateMax != null && dateMax < date) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * value is a separate code from the ordinal; Undefined uses -1.
     */
    enum class BundleType(val value: Int) {
        All(0),
        Newspaper(1),
        Magazine(2),
        Undefined(-1);

        companion object
    }

    /**
     * Bundle parcels this enum by ordinal, so the order of these constants is part of the parcel
     * format.
     */
    enum class PrepaidType {
        Undefined,
        PrepaidIssueDates,
        PrepaidIssues,
        PrepaidIssueDateList
    }

    val isPrepaidByDate: Boolean
        get() = prepaidType == PrepaidType.PrepaidIssueDateList

    val coverUrlNonNull: String
        get() = coverUrl.orEmpty()
}

/** The bundle's own cids, without the "all" wildcard. */
val Bundle.cids: List<String>
    get() = getCids()
