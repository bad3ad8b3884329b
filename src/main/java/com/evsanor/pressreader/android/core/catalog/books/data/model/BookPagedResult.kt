package com.evsanor.pressreader.android.core.catalog.books.data.model

import com.evsanor.pressreader.android.core.catalog.books.data.model.search.BookSearchAggregatesResponse
import com.google.gson.annotations.SerializedName

/** One page of a books search; the continuation token asks for the next page. */
class BookPagedResult(
    @SerializedName("items") private val bookItems: List<Book>? = null,
    @SerializedName("continuationToken") val nextPageToken: String? = null,
    @SerializedName("metadata") val metadata: BookPagedMetadata? = null,
) {
    // Gson leaves an absent list null
    val books: List<Book> get() = bookItems ?: emptyList()
    val items: List<Book> get() = books
    val nextCursor: String? get() = nextPageToken
}

class BookPagedMetadata(
    @SerializedName("totalCount") val totalCount: Int? = null,
    @SerializedName("aggregates") val aggregates: BookSearchAggregatesResponse? = null,
)
