/*
 * Holds one device entry of an account as a Parcelable value, so it can travel inside a Bundle or
 * Intent. writeToParcel and CREATOR.createFromParcel must use the same field order: three strings,
 * then two longs.
 */
package com.evsanor.pressreader.android.devicemanagement.model

import android.os.Parcel
import android.os.Parcelable

data class AccountDevice(
    val activationNumber: String,
    val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Long,
    val createdAt: Long
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(activationNumber)
        out.writeString(clientNumber)
        out.writeString(clientName)
        out.writeLong(lastActiveAt)
        out.writeLong(createdAt)
    }

    companion object CREATOR: Parcelable.Creator<AccountDevice> {
        /**
         * The !! makes a null string in the parcel throw instead of producing a device with a null
         * field.
         */
        override fun createFromParcel(parcel: Parcel): AccountDevice = AccountDevice(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readLong()
        )

        override fun newArray(size: Int): Array<AccountDevice?> = Array(size) { null }
    }
}
