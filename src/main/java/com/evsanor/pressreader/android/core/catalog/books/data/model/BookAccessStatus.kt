package com.evsanor.pressreader.android.core.catalog.books.data.model

import com.google.gson.annotations.SerializedName

/** Whether the user holds a license for a book. */
class BookAccessStatus(@SerializedName("isLicensed") var isLicensed: Boolean? = null) {
    // Gson leaves an absent flag null: an absent flag means not licensed
    fun onDeserialized() {
        if (isLicensed == null) isLicensed = false
    }
}
