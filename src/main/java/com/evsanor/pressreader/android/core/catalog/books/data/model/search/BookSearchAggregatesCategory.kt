/*
 * Gson-mapped category aggregate settings: category ids to include (nullable), sort string, expand
 * flag and an optional parent id that defaults to null.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesCategory(
    @SerializedName("include") val include: List<Int>?,
    @SerializedName("sort") val sort: String,
    @SerializedName("expand") val expand: Boolean,
    @SerializedName("parentId") val parentId: Int? = null
)
