/*
 * Names one books category with its count of books.
 */
package com.evsanor.pressreader.android.core.catalog.books.data.model

data class BookCategory(val id: Int, val name: String, val slug: String, val count: Int)
