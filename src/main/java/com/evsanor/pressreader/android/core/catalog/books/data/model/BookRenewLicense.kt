package com.evsanor.pressreader.android.core.catalog.books.data.model

import com.google.gson.annotations.SerializedName

/** The answer to a license renewal: what happened and an optional message to show. */
data class BookRenewLicense(
    @SerializedName("status") val status: BookRenewLicenseStatus? = null,
    @SerializedName("message") val message: BookRenewLicenseMessage? = null,
)

/** A message whose "{key}" placeholders are filled from params. */
data class BookRenewLicenseMessage(
    @SerializedName("text") val text: String = "",
    @SerializedName("params") val params: Map<String, String>? = null,
)
