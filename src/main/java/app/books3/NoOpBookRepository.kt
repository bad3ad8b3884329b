/*
 * Implements BooksRepository as a repository with no books. Queries emit empty lists or empty
 * paged results, availability checks report false, and operations on a given book, license,
 * purchase or access fail with a "Not supported." error. Clear, refresh, banner loading and
 * loadFeatured do nothing, and removal from the library succeeds with Unit. State is fixed at
 * construction as an empty resource and an empty book list, which the getters return as they are.
 */
package app.books3

import io.reactivex.rxjava3.core.Single

import app.account.Resource
import books.BooksRepository
import app.books2.BookAction
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.data.model.BooksId
import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import mylibrary.LibraryBook

class NoOpBookRepository : BooksRepository {
    /**
     * Set in init and never reassigned, so reading it never throws an uninitialised-property
     * error.
     */
    private lateinit var pagedBooks: Resource<BookPagedResult>
    private lateinit var books: List<Book>

    init {
        pagedBooks = Resource.EmptyResource()
        books = listOf()
    }

    override fun getMyLibraryBooks(): Single<List<MyLibraryBookSingleItem>> = Single.just(listOf())
    override fun getBooksById(booksId: BooksId): Single<List<Book>> = Single.just(listOf())
    override fun fetchLicense(book: Book, forceRenew: Boolean): Single<License> =
        Single.error(Exception("Not supported."))

    override fun loadFilteredBooks(
        newspaperFilter: NewspaperFilter,
        query: String?,
        pageSize: Int
    ): Single<BookPagedResult> = Single.just(BookPagedResult())

    override fun getPagedResult(): Resource<BookPagedResult> = pagedBooks
    override fun clear() {}

    override fun refresh() {}

    override fun hasBooks(): Boolean = false

    override fun getBook(bookId: String): Single<Book> = Single.error(Exception("Not supported."))

    override fun checkout(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> =
        Single.error(Exception("Not supported."))

    /**
     * Agrees with isBooksAvailableSync, so callers get the same answer whether they use the async
     * or the sync form.
     */
    override fun isBooksAvailable(): Single<Boolean> = Single.just(false)
    override fun getBooks(): List<Book> = books
    override fun isBooksAvailableSync(): Boolean = false
    override fun loadBooksForBanner() {}
    override fun renewLicense(book: Book): Single<BookRenewLicense> =
        Single.error(Exception("Not supported."))

    override fun searchBooks(query: String, page: Int, tag: String?): Single<BookPagedResult> =
        Single.just(BookPagedResult())

    override fun getBookAccess(book: Book?): Single<BookAction> =
        Single.error(Exception("Not supported."))

    override fun containsBook(myLibraryBookItem: LibraryBook?): Boolean = false


    /**
     * The completion callback is never invoked.
     */
    override fun loadFeatured(loadCompletion: (Boolean) -> Unit) {
    }

    /**
     * Succeeds at once, even though containsBook reports false for every item.
     */
    override fun removeFromLibrary(myLibraryBookItem: LibraryBook): Single<Unit> =
        Single.just(Unit)
}
