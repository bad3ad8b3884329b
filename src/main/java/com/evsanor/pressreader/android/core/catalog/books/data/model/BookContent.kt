package com.evsanor.pressreader.android.core.catalog.books.data.model

import com.google.gson.annotations.SerializedName

/** One licensable content of a book; its id is what a license is requested for. */
data class BookContent(@SerializedName("id") val id: String? = null)
