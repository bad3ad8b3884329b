/*
 * One per-cid entry of a bundle, giving the cid's price, its section and exclude flags, an issue
 * date and weekdays, and an optional publication period. It is built from the attributes of an XML
 * element or from a Parcel. Bundle parcels a list of these through CREATOR, and the Parcel
 * constructor must read fields in the same order that writeToParcel writes them.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import android.os.Parcel
import android.os.Parcelable
import app.account.PublicationPeriod
import app.catalog6.TimedEntry
import org.xml.sax.Attributes
import app.catalog4.DateFormats
import java.text.ParseException
import java.util.Date

/**
 * title and period are not read from XML attributes, so after attribute parsing they stay "" and
 * null unless assigned later.
 */
class NewspaperBundleInfo : TimedEntry, Parcelable, Cloneable {
    var title: String = ""
    var cid: String = ""
    var price: Float = 0f
    var applyToSections: Boolean = false
    var isExclude: Boolean = false
    var issueDate: Date = Date()
    var issueWeekdays = IssueWeekdays.Empty
    var period: PublicationPeriod? = null

    enum class IssueWeekdays {
        Empty,
        Sunday,
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        AllDays
    }

    /**
     * A missing price attribute goes to the parser as null; a missing or unparseable date falls
     * back to the current time and an unknown or missing weekday name to Empty.
     */
    constructor(attributes: Attributes) {
        cid = attributes.getValue("cid")
        price = DateFormats.parsePrice(attributes.getValue("price"))
        applyToSections =
            DateFormats.parseBoolean(attributes.getValue("apply-to-sections"))
        isExclude = DateFormats.parseBoolean(attributes.getValue("is-exclude"))
        val dateString = attributes.getValue("issue-date") ?: ""
        issueDate = try {
            DateFormats.attributeDateFormat.parse(dateString)
        } catch (e: ParseException) {
            Date()
        }

        issueWeekdays = try {
            // valueOf matches the exact constant name, case included, so "monday" or an empty
            // string gives Empty.
            IssueWeekdays.valueOf(attributes.getValue("issue-weekdays") ?: "")
        } catch (e: IllegalArgumentException) {
            IssueWeekdays.Empty
        }
    }

    /**
     * title is read second, after cid, which matches the write order below.
     */
    constructor(parcel: Parcel) : super() {
        cid = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        price = parcel.readFloat()
        applyToSections = parcel.readByte() != 0x00.toByte()
        isExclude = parcel.readByte() != 0x00.toByte()
        issueDate = Date(parcel.readLong())
        // The weekday is stored by ordinal, so reordering IssueWeekdays changes how existing
        // parcels decode.
        issueWeekdays = IssueWeekdays.values()[parcel.readInt()]
        // Writes store the ordinal, or -1 for null; fromIndex reads -1 back as null.
        period = PublicationPeriod.fromIndex(parcel.readInt())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cid)
        parcel.writeString(title)
        parcel.writeFloat(price)
        parcel.writeByte(if (applyToSections) 0x01 else 0x00)
        parcel.writeByte(if (isExclude) 0x01 else 0x00)
        // The issue date is written as epoch milliseconds and rebuilt with Date on reading.
        parcel.writeLong(issueDate.time)
        parcel.writeInt(issueWeekdays.ordinal)
        parcel.writeInt(period?.ordinal ?: -1)
    }

    class NewspaperBundleInfoCreator : Parcelable.Creator<NewspaperBundleInfo> {
        override fun createFromParcel(parcel: Parcel): NewspaperBundleInfo {
            return NewspaperBundleInfo(parcel)
        }

        override fun newArray(size: Int): Array<NewspaperBundleInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = NewspaperBundleInfoCreator()
    }

    /**
     * Casts the result of super.clone back to this type for callers that want a typed copy.
     */
    fun copy(): NewspaperBundleInfo {
        return super.clone() as NewspaperBundleInfo
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
