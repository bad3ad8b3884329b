package app.library.sync

import app.books.BooksRepository

/** Syncs the user's library books through the books repository it holds. */
class LibrarySync(@JvmField val booksRepository: BooksRepository)
