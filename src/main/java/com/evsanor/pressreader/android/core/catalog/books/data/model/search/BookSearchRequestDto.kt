/*
 * Request body for a book search, turned into JSON through Gson, with each property written under
 * the name given in its SerializedName annotation. The properties are private, so their values
 * leave this class only through serialization.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName
import tabs.HomeTab

/**
 * Only size has no default, so every caller must give it. The other filters default to null,
 * except flag, which defaults to an empty list and so is never null.
 */
internal data class BookSearchRequestDto(
    @SerializedName(value = "query")
    private val query: String? = null,

    @SerializedName(value = "language")
    private val language: List<String>? = null,

    @SerializedName(value = "category")
    private val category: List<Int>? = null,

    @SerializedName(value = "series")
    private val series: List<Int>? = null,

    @SerializedName(value = "contributor")
    private val contributor: List<BookSearchContributorRequest>? = null,

    @SerializedName(value = "hasCover")
    private val hasCover: Boolean? = null,

    @SerializedName(value = "size")
    private val size: Int,

    @SerializedName(value = "flag")
    private val flag: List<HomeTab> = emptyList(),

    @SerializedName(value = "groupBy")
    private val groupBy: String? = null,

    @SerializedName(value = "aggregates")
    private val aggregates: BookSearchAggregatesRequest? = null,

    @SerializedName(value = "publisher")
    private val publisher: List<Int>? = null,
)
