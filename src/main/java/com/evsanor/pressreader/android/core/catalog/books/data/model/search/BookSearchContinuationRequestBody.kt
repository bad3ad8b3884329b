/*
 * Gson-mapped request body carrying a continuation token and a size, both required and non-null.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchContinuationRequestBody(
    @SerializedName("continuationToken") val continuationToken: String,
    @SerializedName("size") val size: Int
)
