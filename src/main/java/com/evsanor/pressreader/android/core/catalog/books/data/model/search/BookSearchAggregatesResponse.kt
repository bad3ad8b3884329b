/*
 * Holds the category and language buckets of a search response as nullable lists and converts each
 * list into the app's BookCategory or Language models.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import app.catalog6.Language

data class BookSearchAggregatesResponse(
    @SerializedName("category") val category: List<BookSearchAggregatesCategoryResponse>? = null,
    @SerializedName("language") val language: List<BookSearchAggregatesLanguageResponse>? = null
) {

    /**
     * A null or empty category list yields emptyList(); otherwise each bucket becomes
     * BookCategory(data.id, data.name, data.slug, count).
     */
    fun toBookCategories(): List<BookCategory> {
        return category?.takeIf { it.isNotEmpty() }?.map {
            BookCategory(it.data.id, it.data.name, it.data.slug, it.count)
        } ?: emptyList()
    }

    /**
     * Language is built from name and code only, so count is assigned afterwards on each object; a
     * null or empty list yields emptyList().
     */
    fun toLanguageItems(): List<Language> {
        return language?.takeIf { it.isNotEmpty() }?.map {
            Language(it.data.name, it.data.code)
                .also { language -> language.count = it.count }
        } ?: emptyList()
    }
}
