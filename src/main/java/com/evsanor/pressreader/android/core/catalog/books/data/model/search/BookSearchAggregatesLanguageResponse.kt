/*
 * One language bucket from a search aggregate: a string id, its hit count and the language
 * details.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguageResponse(
    @SerializedName("id") val id: String,
    @SerializedName("count") val count: Int,
    @SerializedName("data") val data: BookSearchAggregatesLanguageDataResponse
)
