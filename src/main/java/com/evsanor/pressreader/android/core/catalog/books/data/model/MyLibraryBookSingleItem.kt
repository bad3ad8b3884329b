package com.evsanor.pressreader.android.core.catalog.books.data.model

import com.google.gson.annotations.SerializedName

/** A book in the user's remote library; an unavailable one is not shared with this device. */
data class MyLibraryBookSingleItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("isAvailable") val isAvailable: Boolean = false,
)

typealias MyLibraryBook = MyLibraryBookSingleItem
