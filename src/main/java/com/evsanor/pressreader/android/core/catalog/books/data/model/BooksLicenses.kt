/*
 * Wraps the licensing answer's list, which Gson may leave null.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model

import com.google.gson.annotations.SerializedName

data class BooksLicenses(@SerializedName("licenses") val licenses: List<License>? = null)
