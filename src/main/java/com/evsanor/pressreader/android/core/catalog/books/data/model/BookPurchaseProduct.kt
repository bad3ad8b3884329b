package com.evsanor.pressreader.android.core.catalog.books.data.model

import com.google.gson.annotations.SerializedName

/** A product that gives a book: a price of 0 is a free checkout. */
data class BookPurchaseProduct(
    @SerializedName("productId") val productId: String? = null,
    @SerializedName("price") val price: Float = 0f,
    @SerializedName("currency") val currency: String? = null,
)

/** A license the user holds through a product (a subscription). */
data class BookActiveLicense(@SerializedName("productId") val productId: String? = null)
