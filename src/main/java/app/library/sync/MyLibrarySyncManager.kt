/*
 * Holds the books repository, the library catalog and a lock object that LibrarySyncWriter
 * synchronizes on while adding books.
 */
package app.library.sync

import books.BooksRepository
import app.consumers.MyLibraryCatalog

@Suppress("DEPRECATION")
class MyLibrarySyncManager {
    val booksRepository: BooksRepository
    val lock: Any = Any()
    val myLibraryCatalog: MyLibraryCatalog

    constructor(booksRepository: BooksRepository, myLibraryCatalog: MyLibraryCatalog) { this.booksRepository = booksRepository; this.myLibraryCatalog = myLibraryCatalog }

}
