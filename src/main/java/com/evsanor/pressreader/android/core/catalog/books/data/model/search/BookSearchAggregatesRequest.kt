package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

/** The aggregates a book search asks for: languages and categories, each with its own filter. */
data class BookSearchAggregatesRequest(
    @SerializedName("language") val language: BookSearchAggregatesLanguage?,
    @SerializedName("category") val category: BookSearchAggregatesCategory?
)
