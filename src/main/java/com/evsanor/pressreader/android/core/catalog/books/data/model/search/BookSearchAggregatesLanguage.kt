/*
 * Gson-mapped language aggregate settings: language codes to include, a sort string and an expand
 * flag; include may be null.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguage(
    @SerializedName("include") val include: List<String>?,
    @SerializedName("sort") val sort: String,
    @SerializedName("expand") val expand: Boolean
)
