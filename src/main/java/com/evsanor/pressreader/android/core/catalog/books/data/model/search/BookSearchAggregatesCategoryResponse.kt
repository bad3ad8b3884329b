/*
 * One category bucket from a search aggregate: the bucket id, its hit count and the category
 * details.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesCategoryResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("count") val count: Int,
    @SerializedName("data") val data: BookSearchAggregatesCategoryDataResponse
)
