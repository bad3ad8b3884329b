/*
 * Gson-mapped pair of a numeric contributor id and a role string.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchContributorRequest(
    @SerializedName("id") val id: Int,
    @SerializedName("role") val role: String
)
