package books

import app.account.Resource
import app.books2.BookAction
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.data.model.BooksId
import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import io.reactivex.rxjava3.core.Single
import mylibrary.LibraryBook
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter

/**
 * The books catalog, the user's books and their licenses: DefaultBooksRepository when books are
 * on, NoOpBookRepository otherwise.
 */
interface BooksRepository {
    fun isBooksAvailableSync(): Boolean
    fun isBooksAvailable(): Single<Boolean>
    fun getPagedResult(): Resource<BookPagedResult>
    fun loadFilteredBooks(newspaperFilter: NewspaperFilter, query: String?, pageSize: Int): Single<BookPagedResult>
    fun loadFeatured(loadCompletion: (Boolean) -> Unit)
    fun loadBooksForBanner()
    fun searchBooks(query: String, page: Int, link: String?): Single<BookPagedResult>
    fun removeFromLibrary(myLibraryBookItem: LibraryBook): Single<Unit>
    fun containsBook(myLibraryBookItem: LibraryBook?): Boolean
    fun clear()
    /** Drops what is loaded and loads the banner books again. */
    fun refresh()
    /** Whether banner books are loaded. */
    fun hasBooks(): Boolean
    fun getBooksById(booksId: BooksId): Single<List<Book>>
    fun getBooks(): List<Book>
    fun getBook(bookId: String): Single<Book>
    fun fetchLicense(book: Book, needSubscription: Boolean): Single<License>
    fun checkout(bookPurchaseProduct: BookPurchaseProduct): Single<Unit>
    fun getMyLibraryBooks(): Single<List<MyLibraryBookSingleItem>>
    fun getBookAccess(book: Book?): Single<BookAction>
    fun renewLicense(book: Book): Single<BookRenewLicense>

    /** The repository that answers for the books; a plain repository answers for itself. */
    fun getRepository(): BooksRepository = this

    /** Loads the first featured book again; emits whether any featured book came back. */
    fun refreshFeatured(): Single<Boolean> =
        loadFilteredBooks(createBooksFilter(null, BooksFilter(BooksFilter.BooksFilterType.FEATURED)), null, 1)
            .map { it.books.isNotEmpty() }

    /** Starts the featured load if none has run, and returns the featured page as it stands. */
    fun load(): Resource<BookPagedResult> {
        loadFeatured {}
        return getPagedResult()
    }
}
