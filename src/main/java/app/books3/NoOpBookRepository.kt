package app.books3

import app.account.Resource
import app.books.BooksRepository
import app.books2.BookAccess
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.data.model.BooksId
import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import mylibrary.LibraryBook

/**
 * This is an inert repository. Queries return empty lists or false, unsupported operations emit an
 * "Not supported." error, and mutators do nothing.
 */
class NoOpBookRepository : BooksRepository {
    /**
     * Both fields are assigned in init, so they are always initialized before any override reads
     * them.
     */
    private lateinit var pagedBooks: Resource<BookPagedResult>
    private lateinit var books: List<Book>

    init {
        pagedBooks = Resource.EmptyResource()
        books = listOf()
    }

    override fun getMyLibraryBooks(): fq.v<List<MyLibraryBookSingleItem>> = fq.v.r(listOf())
    override fun getBooksById(booksId: BooksId): fq.v<List<Book>> = fq.v.r(listOf())
    override fun fetchLicense(book: Book, forceRenew: Boolean): fq.v<License> =
        fq.v.m(Exception("Not supported."))

    override fun loadFilteredBooks(
        newspaperFilter: NewspaperFilter,
        query: String?,
        pageSize: Int
    ): fq.v<BookPagedResult> = fq.v.r(BookPagedResult())

    override fun getPagedResult(): Resource<BookPagedResult> = pagedBooks
    override fun clear() {}

    override fun getBook(bookId: String): fq.v<Book> = fq.v.m(Exception("Not supported."))

    override fun checkout(bookPurchaseProduct: BookPurchaseProduct): fq.v<Unit> =
        fq.v.m(Exception("Not supported."))

    override fun isBooksAvailable(): fq.v<Boolean> = fq.v.r(false)
    override fun getBooks(): List<Book> = books
    override fun isBooksAvailableSync(): Boolean = false
    override fun loadBooksForBanner() {}
    override fun renewLicense(book: Book): fq.v<BookRenewLicense> =
        fq.v.m(Exception("Not supported."))

    override fun searchBooks(query: String, page: Int, tag: String?): fq.v<BookPagedResult> =
        fq.v.r(BookPagedResult())

    override fun getBookAccess(book: Book?): fq.v<BookAccess> =
        fq.v.m(Exception("Not supported."))

    override fun containsBook(myLibraryBookItem: LibraryBook?): Boolean = false


    override fun loadFeatured(loadCompletion: (Any) -> Unit) {
    }

    /**
     * Removal reports success even though nothing is stored.
     */
    override fun removeFromLibrary(myLibraryBookItem: LibraryBook): fq.v<Unit> =
        fq.v.r(Unit)
}
