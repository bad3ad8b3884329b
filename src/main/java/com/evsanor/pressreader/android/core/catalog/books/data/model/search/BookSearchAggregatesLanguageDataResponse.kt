/*
 * Gson-mapped language details inside an aggregate bucket; toLanguageItems copies only name and
 * code into Language, leaving alpha2 unused there.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchAggregatesLanguageDataResponse(
    @SerializedName("alpha2") val alpha2: String,
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: String
)
