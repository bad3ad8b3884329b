/*
 * Holds a books repository for steps such as BookItemSyncFlow that read it.
 */
package app.library.sync

import books.BooksRepository

@Suppress("DEPRECATION")
class BooksRepositoryHolder {
    val booksRepository: BooksRepository

    constructor(booksRepository: BooksRepository) { this.booksRepository = booksRepository }

}
