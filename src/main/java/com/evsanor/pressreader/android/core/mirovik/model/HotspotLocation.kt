/*
 * Holds a location id, coordinates and radius, and carries them across Android Parcels.
 * writeToParcel writes the four fields in a fixed order, and Creator reads them back in that same
 * order to rebuild an equal instance.
 */
package com.evsanor.pressreader.android.core.mirovik.model

import android.os.Parcel
import android.os.Parcelable

data class HotspotLocation(
    val locationId: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Long
) : Parcelable {

    override fun toString(): String {
        return "HotspotLocation(id=$locationId, lat=$latitude, lng=$longitude, radius=$radius)"
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HotspotLocation) return false
        if (locationId != other.locationId) return false
        // Comparing with compareTo instead of == makes NaN equal NaN and 0.0 differ from -0.0,
        // matching the bit-based Double.hashCode used in hashCode.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        return radius == other.radius
    }

    override fun hashCode(): Int {
        var result = locationId.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + radius.hashCode()
        return result
    }


    /**
     * The write order here must match the read order in createFromParcel. Swapping two writes
     * would silently swap latitude and longitude in the copy.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(locationId)
        writeDouble(latitude)
        writeDouble(longitude)
        writeLong(radius)
    }

    class Creator : Parcelable.Creator<HotspotLocation> {
        override fun newArray(size: Int): Array<HotspotLocation?> = arrayOfNulls(size)
        override fun createFromParcel(parcel: Parcel): HotspotLocation {
            return HotspotLocation(
                requireNotNull(parcel.readString()),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readLong()
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotspotLocation> = Creator()
    }
}
