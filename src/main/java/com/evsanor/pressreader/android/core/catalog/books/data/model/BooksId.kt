package com.evsanor.pressreader.android.core.catalog.books.data.model

/** The ids of the books to fetch in one request. */
data class BooksId(val ids: List<String>)
