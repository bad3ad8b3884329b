/*
 * Gson-mapped category details with id, slug and display name; parent nests the same type, so
 * ancestors form a chain that ends where parent is null.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesCategoryDataResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("slug") val slug: String,
    @SerializedName("name") val name: String,
    @SerializedName("parent") val parent: BookSearchAggregatesCategoryDataResponse? = null
)
