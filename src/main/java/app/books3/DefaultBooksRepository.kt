/*
 * Acts as the app's books repository, fronting a remote catalog source, a license source, a
 * purchase service and a my-library source while holding in-memory state between calls. The
 * availability check runs once and its outcome is reused until clear() resets it. loadFeatured
 * chains that check into a one-item featured load, and refresh() clears state and then rebuilds
 * the banner list on an IO thread. Filtered loads first ensure the owned books are cached, then
 * pass through BooksCacheResetTask and CachedOrFetchBooks with a filler lambda that picks the
 * home-tab entry.
 */
package app.books3

import app.books2.BookAction
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.data.model.BooksId
import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import app.account.Resource
import app.books.BooksComponents
import app.books4.BookPurchaseDataSource
import app.books4.BooksMyLibraryRemoteDataSource
import app.books4.PurchaseRemoteDataSource
import device.DeviceInfo
import app.di4.AppContainer
import tabs.HomeTab
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import logging.Logger
import mylibrary.LibraryBook
import books.BooksRepository
import app.cache.resources.OnlineViewResource

class DefaultBooksRepository(
    booksRemoteDataSource: app.books.BooksRepository,
    booksLocalDataSource: BooksComponents,
    licenseRemoteDataSource: BookPurchaseDataSource,
    purchaseRemoteDataSource: PurchaseRemoteDataSource,
    booksMyLibraryRemoteDataSource: BooksMyLibraryRemoteDataSource,
) : BooksRepository {

    // Books from the effective licenses; null until first loaded
    var cachedBooks: List<Book>? = null

    /**
     * The constructor sources are copied into fields; localDataSource is the only one left public.
     */
    private val remoteDataSource = booksRemoteDataSource
    val localDataSource = booksLocalDataSource
    private val licenseRemoteDataSource = licenseRemoteDataSource
    private val purchaseRemoteDataSource = purchaseRemoteDataSource
    private val myLibraryRemoteDataSource = booksMyLibraryRemoteDataSource

    /** The books purchase service: licenses, products and checkout. */
    val booksService: PurchaseRemoteDataSource get() = purchaseRemoteDataSource

    /**
     * Banner books written by loadBooksForBanner; hasBooks() and getBooks() read this list.
     */
    private var books = listOf<Book>()
    @JvmField
    var pagedResult: Resource<BookPagedResult> = Resource.EmptyResource()
    /**
     * Only a SuccessResource short-circuits later checks, and failures are stored as
     * Success(false), so a failed check is not retried until clear().
     */
    private var availability: Resource<Boolean> = Resource.EmptyResource()

    /**
     * Holds the subscriptions from loadFeatured and refresh so clear() can dispose them.
     */
    private val disposables = CompositeDisposable()

    /**
     * Blocks the calling thread until the first page returns; subscribeOn only moves the request,
     * not the wait. For example, totalCount 5 gives true, while a null metadata counts as 0 and
     * gives false.
     */
    override fun isBooksAvailableSync(): Boolean {
        Logger.tag(TAG)
        Logger.debug("$TAG | isBooksAvailableSync | param == ${AppContainer.get().appConfiguration.booksConfig.isEnabled} | url == ${OnlineViewResource.API_V2_URL.value}")
        return when (val w = availability) {
            is Resource.SuccessResource -> w.data
            else -> {
                // When fetching is not allowed, false is returned without being stored, so a later
                // call rechecks the configuration.
                if (canFetchBooks()) {
                    val checked = try {
                        val r = remoteDataSource.getBooks(0)
                            .subscribeOn(Schedulers.io())
                            .blockingGet()
                        Resource.SuccessResource(
                            (r.metadata?.totalCount ?: 0) > 0,
                            false
                        )
                    } catch (ex: Exception) {
                        // The exception is logged and recorded as unavailable, matching the async
                        // variant's error handling.
                        Logger.exception(ex)
                        Resource.SuccessResource(
                            false,
                            false
                        )
                    }
                    availability = checked
                    checked.data
                } else false
            }
        }
    }

    @Synchronized
    override fun isBooksAvailable(): Single<Boolean> {
        Logger.tag(TAG)
        Logger.debug("$TAG | isBooksAvailable | param == ${AppContainer.get().appConfiguration.booksConfig.isEnabled} | url == ${OnlineViewResource.API_V2_URL.value}")
        return when (val h = availability) {
            is Resource.SuccessResource -> Single.just(h.data)
            else -> {
                if (canFetchBooks()) {
                    remoteDataSource
                        .getBooks(0)
                        .onErrorResumeNext { Single.just(BookPagedResult()) }
                        .doOnSuccess {
                            availability = Resource.SuccessResource(
                                (it.metadata?.totalCount ?: 0) > 0,
                                false
                            )
                        }
                        .map { (it.metadata?.totalCount ?: 0) > 0 }
                        .subscribeOn(Schedulers.io())
                } else {
                    Single.just(false)
                }
            }
        }
    }

    /**
     * All three conditions must hold: for example, enabled with a null or "" API URL still returns
     * false.
     */
    fun canFetchBooks(): Boolean {
        // Restricted service settings (as Service.isRestricted reads them) keep books out.
        val isRestricted = AppContainer.get().appConfiguration.serviceSettings.restricted
        val isEnabled = AppContainer.get().appConfiguration.booksConfig.isEnabled
        val url = OnlineViewResource.API_V2_URL.value
        return isEnabled && !url.isNullOrEmpty() && !isRestricted
    }

    override fun getPagedResult(): Resource<BookPagedResult> {
        return pagedResult
    }

    /**
     * Non-book filter types return an empty result. A book filter without a subtype throws
     * IllegalStateException right away, at call time rather than inside the Single.
     */
    override fun loadFilteredBooks(newspaperFilter: NewspaperFilter, query: String?, pageSize: Int):
            Single<BookPagedResult> {
        return when (newspaperFilter.type) {
            Publication.PublicationType.Book -> when (newspaperFilter.booksFilter?.type) {
                BooksFilter.BooksFilterType.FEATURED -> loadBooks(pageSize, query, newspaperFilter,
                    bookFiller = { page, pageQuery, filter -> queryBooks(page, pageQuery, filter, listOf(HomeTab.featured)) }
                )
                BooksFilter.BooksFilterType.NEWS_RELEASES -> loadBooks(pageSize, query, newspaperFilter,
                    bookFiller = { page, pageQuery, filter -> queryBooks(page, pageQuery, filter, listOf(HomeTab.newreleases)) }
                )
                BooksFilter.BooksFilterType.JUST_ADDED -> loadBooks(pageSize, query, newspaperFilter,
                    bookFiller = { page, pageQuery, filter -> queryBooks(page, pageQuery, filter, listOf(HomeTab.justadded)) }
                )
                BooksFilter.BooksFilterType.ALL -> loadBooks(pageSize, query, newspaperFilter,
                    bookFiller = { page, pageQuery, filter -> queryBooks(page, pageQuery, filter, emptyList()) }
                )
                null -> error("Book type should have filter.")
            }
            else -> Single.just(BookPagedResult())
        }
    }

    /**
     * The EmptyResource guard plus the Loading state stops duplicate loads while one is in flight.
     * The availability boolean is not used; it only orders the check before a one-item featured
     * load. The completion is called only on success, with true when books were returned, and an
     * error resets to Empty so the next call retries.
     */
    override fun loadFeatured(loadCompletion: (Boolean) -> Unit) {
        if (pagedResult is Resource.EmptyResource) {
            val filter = createBooksFilter(null, BooksFilter(BooksFilter.BooksFilterType.FEATURED))

            pagedResult = pagedResult.loading()
            val d = isBooksAvailable().flatMap {
                loadFilteredBooks(filter, null, 1)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pagedResult = Resource.SuccessResource(it, false)
                    loadCompletion.invoke(!it.books.isNullOrEmpty())
                }, {
                    pagedResult = Resource.EmptyResource()
                })
            disposables.add(d)
        }
    }

    override fun loadBooksForBanner() {
        Logger.tag(TAG)
        Logger.info("loadBooksForBannerSync")
        try {
            var size = 3
            // The banner asks for 3 books, or 4 on a tablet.
            if (DeviceInfo.isTablet()) size += 1
            val fillerFeatured = queryBooks(size, null, createBooksFilter(), listOf(HomeTab.featured))
                .flatMap(FeaturedBooksFiller(size, this@DefaultBooksRepository)::invoke)
                .blockingGet()
            val featuredItems = fillerFeatured.books
            // All or nothing: 3 featured books on a tablet, where 4 are needed, leaves the banner
            // empty.
            books = if ((featuredItems?.size ?: 0) < size) {
                listOf()
            } else {
                fillerFeatured.books ?: listOf()
            }
        } catch (ex: Throwable) {
            Logger.tag(TAG)
            Logger.error(ex.message ?: "")
        }
    }

    /**
     * A non-null query skips every filter field and goes straight to getPage.
     */
    fun queryBooks(
        size: Int,
        query: String?,
        filter: NewspaperFilter,
        entries: List<HomeTab>,
    ): Single<BookPagedResult> {
        if (query != null) return remoteDataSource.getPage(size, query)
        val bf = filter.booksFilter
        // IDs are converted with toInt(), so a non-numeric id throws NumberFormatException. For
        // example, categoryId "12" becomes listOf(12); an absent field is sent as null.
        val c = bf?.categoryId?.let { listOf(it.toInt()) }
        val l = filter.language?.isoCode?.let { listOf(it) }
        val cp = bf?.let {
            val contributorId = it.contributorId
            val contributorRole = it.contributorRole
            // A contributor is sent only when both id and role are present.
            if (contributorId != null && contributorRole != null) listOf(contributorId to contributorRole) else null
        }
        val s = bf?.seriesId?.let { listOf(it.toInt()) }
        val p = bf?.publisherId?.let { listOf(it.toInt()) }
        return remoteDataSource.getBooks(size, "", c, s, p, l, cp, entries)
    }

    override fun searchBooks(query: String, page: Int, link: String?): Single<BookPagedResult> {
        // A link takes precedence over the query text.
        return if (link != null) remoteDataSource.getPage(page, link) else remoteDataSource.getBooks(page, query)
    }

    // Makes sure the owned books are known before the filler runs
    private fun loadBooks(
        defaultPageSize: Int, query: String?, filter: NewspaperFilter,
        bookFiller: (Int, String?, NewspaperFilter) -> Single<BookPagedResult>,
    ): Single<BookPagedResult> {
        // cachedBooks is reused when set; otherwise each effective license id is resolved to a
        // Book and the list is cached. Any error yields an empty list that is not cached, so the
        // next load tries again. BooksCacheResetTask then runs on the same inputs before
        // CachedOrFetchBooks decides whether to call bookFiller.
        return (cachedBooks?.let { Single.just(it) }
            ?: purchaseRemoteDataSource.getEffectiveLicenses()
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapSingle { bookId -> getBook(bookId) }
                .toList()
                .doOnSuccess { cachedBooks = it }
                )
            .onErrorResumeNext { Single.just(emptyList()) }
            .flatMap { Single.fromCallable(BooksCacheResetTask(this, defaultPageSize, query, filter)) }
            .flatMap(CachedOrFetchBooks(bookFiller, defaultPageSize, query, filter, this)::invoke)
    }

    override fun removeFromLibrary(myLibraryBookItem: LibraryBook): Single<Unit> {
        // parseInt throws synchronously when the cid is not numeric, before any Single is
        // returned.
        val itemId = Integer.parseInt(myLibraryBookItem.getCid())
        return myLibraryRemoteDataSource.removeBookFromLibrary(itemId)
    }

    override fun containsBook(myLibraryBookItem: LibraryBook?): Boolean {
        myLibraryBookItem ?: return false
        // Answers only from cachedBooks, so it returns false until a filtered load has filled that
        // cache.
        return cachedBooks?.any { it.getCid() == myLibraryBookItem.getCid() } ?: false
    }

    /**
     * cachedBooks is left intact, so owned-book lookups survive a clear. Disposing the pending
     * subscriptions means a loadFeatured already in flight never writes its result.
     */
    override fun clear() {
        books = emptyList()
        disposables.clear()
        availability = Resource.EmptyResource()
        pagedResult = Resource.EmptyResource()
    }

    override fun refresh() {
        clear()
        // loadBooksForBanner blocks, so it runs on an IO thread.
        disposables.add(Completable.fromAction { loadBooksForBanner() }
            .subscribeOn(Schedulers.io())
            .subscribe())
    }

    override fun hasBooks(): Boolean = books.isNotEmpty()

    override fun getBooksById(booksId: BooksId): Single<List<Book>> =
        remoteDataSource.getBooksById(booksId)

    override fun getBooks(): List<Book> {
        return books
    }

    override fun getBook(bookId: String): Single<Book> = remoteDataSource.getBook(bookId)

    /**
     * Picks the content id to license. Without a subscription it uses the single-purchase content.
     * With a subscription it prefers the subscription content and falls back to single content
     * when that is null.
     */
    override fun fetchLicense(book: Book, needSubscription: Boolean): Single<License> {
        val singleContent = book.content?.id
        val subscriptionContent = book.subscriptionContent?.id
        val content = when {
            !needSubscription -> singleContent
            subscriptionContent != null -> subscriptionContent
            else -> singleContent
        }
        // Null and empty ids are both turned into "", so the check below rejects both.
        val r = if (content?.isNotEmpty() == true) content else ""

        return if (r.isNotEmpty()) {
            licenseRemoteDataSource.fetchLicense(r)
        } else {
            // The failure is returned inside the Single rather than thrown, so it reaches the
            // subscriber's error handler.
            Single.error(Exception("No content"))
        }
    }

    override fun checkout(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        return purchaseRemoteDataSource.checkout(bookPurchaseProduct)
    }

    override fun getMyLibraryBooks(): Single<List<MyLibraryBookSingleItem>> {
        return myLibraryRemoteDataSource.getMyLibraryBooks()
    }

    override fun getBookAccess(book: Book?): Single<BookAction> {
        // A null book or id resolves to Dismissed without any network call.
        val bookId = book?.id ?: return Single.just(BookAction.Dismissed)
        return purchaseRemoteDataSource.getBookAccess(bookId)
            .flatMap { bookAccessStatus ->
                val isLicensed = bookAccessStatus.isLicensed ?: false
                // A licensed book maps to Restricted; otherwise the products for its prn are
                // fetched and PurchaseProductSelector picks the action.
                if (isLicensed) {
                    // The explicit BookAction type parameter lets this branch unify with the
                    // product-selection branch.
                    Single.just<BookAction>(BookAction.Restricted(bookAccessStatus))
                } else {
                    purchaseRemoteDataSource
                        .fetchPrns(prn = book.prn)
                        .flatMap(PurchaseProductSelector::invoke)
                }
            }
    }

    override fun renewLicense(book: Book): Single<BookRenewLicense> {
        // A missing id is reported through the Single's error channel rather than thrown.
        val bookId = book.id ?: return Single.error(Exception("Book id can not be null."))
        return purchaseRemoteDataSource.renewLicense(bookId)
    }

    companion object {
        private const val TAG = "DefaultBooksRepository"
    }
}
