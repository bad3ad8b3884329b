package com.evsanor.pressreader.android.core.catalog.books.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/** A book license from the licensing service: the book it is for, the decryption key and its terms. */
data class License(
    @SerializedName("bookId") val bookId: String? = null,
    @SerializedName("key") val key: String = "",
    @SerializedName("terms") val terms: LicenseTerms = LicenseTerms(),
)

data class LicenseTerms(@SerializedName("expiryDate") val expiryDate: Date? = null)
