/*
 * Sends book catalog requests to the default online service and turns the JSON replies into single
 * books, book lists or paged search results. Searches and continuation calls POST a body written
 * by a null-keeping Gson. Single-book and id lookups use GET. Every reply is decoded with the
 * shared GsonProvider instance. Each request carries the current online-view language code. A
 * continuation token from an earlier search is passed to loadMoreBooks or getPage to fetch the
 * following pages.
 */
package app.books

import af.BooksServices
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.data.model.search.BookSearchAggregatesCategory
import com.evsanor.pressreader.android.core.catalog.books.data.model.search.BookSearchAggregatesLanguage
import com.evsanor.pressreader.android.core.catalog.books.data.model.search.BookSearchAggregatesRequest
import com.evsanor.pressreader.android.core.catalog.books.data.model.search.BookSearchContinuationRequestBody
import com.evsanor.pressreader.android.core.catalog.books.data.model.search.BookSearchContributorRequest
import com.evsanor.pressreader.android.core.catalog.books.data.model.search.BookSearchRequestDto
import com.evsanor.pressreader.android.core.net.RestRequest
import tabs.HomeTab
import io.reactivex.rxjava3.core.Single
import app.cache.resources.OnlineViewResource
import app.storage2.GsonProvider
import com.evsanor.pressreader.android.core.catalog.books.data.model.BooksId
import app.catalog4.OnlineServicesAccessTokenProvider

class BooksRepository constructor(
    private val serviceManager: ServiceManager,
    private val booksServices: BooksServices,
    onlineServicesAccessTokenProvider: OnlineServicesAccessTokenProvider
) {

    /**
     * Writes request bodies only; responses are read through GsonProvider.gson instead.
     */
    private val gson: Gson = GsonBuilder().serializeNulls().create()

    /**
     * Read afresh on every request, so a language change applies to the next call; a null language
     * code is sent as an empty string.
     */
    private val languageCode: String
        get() = OnlineViewResource.currentLanguage.languageCode ?: ""

    // A response that is not a JSON object yields an empty page
    private fun Single<JsonElement>.parseBookPage(): Single<BookPagedResult> {
        return map { result ->
            if (result.isJsonObject) GsonProvider.gson.fromJson(result, BookPagedResult::class.java) else BookPagedResult()
        }
    }

    fun loadMoreBooks(pageSize: Int, continuationToken: String): Single<BookPagedResult> {
        // Without a default service no request is made and an empty page is emitted at once, so
        // callers see no results rather than an error.
        serviceManager.defaultService ?: return Single.just(BookPagedResult())

        // The previous page's token and the page size make up the whole body of the continuation
        // request.
        val requestBody = BookSearchContinuationRequestBody(continuationToken, pageSize)

        return RestRequest(
            languageCode,
            serviceManager.defaultService,
            "v1/books/search/continue"
        )
            .apply { setBodyFromObject(gson, requestBody) }
            .post()
            .parseBookPage()
    }

    /**
     * Unlike the search methods, there is no default-service guard, and a non-object response fails
     * the Single as a null result would.
     */
    fun getBook(id: String): Single<Book> {
        return RestRequest(languageCode, serviceManager.defaultService, "v1/books/$id").get()
            .map { result ->
                if (result.isJsonObject) GsonProvider.gson.fromJson(result, Book::class.java)
                else throw NullPointerException("The mapper function returned a null value.")
            }
    }

    /** The next page of an earlier search, by its continuation token. */
    fun getPage(pageSize: Int, continuationToken: String): Single<BookPagedResult> =
        loadMoreBooks(pageSize, continuationToken)

    /** The books with the given ids, in one request. */
    fun getBooksById(booksId: BooksId): Single<List<Book>> {
        // All ids go in one comma-joined query value, e.g. ids 3 and 7 become ids=3,7; the JSON
        // array reply is decoded by BooksListMapper.
        return RestRequest(languageCode, serviceManager.defaultService, "v1/books")
            .apply { addQueryParameter("ids", booksId.ids.joinToString(",")) }
            .get()
            .map(BooksListMapper(this)::invoke)
    }

    /**
     * Only non-null filters narrow the search; null ones still appear in the body as JSON nulls
     * because of the serializeNulls setting. Each contributor pair is an id and a role.
     */
    fun getBooks(
        pageSize: Int,
        query: String? = null,
        category: List<Int>? = null,
        series: List<Int>? = null,
        publisher: List<Int>? = null,
        language: List<String>? = null,
        contributors: List<Pair<Int, String>>? = null,
        flag: List<HomeTab> = emptyList()
    ): Single<BookPagedResult> {
        // Same guard as loadMoreBooks: with no default service there is no network call, only an
        // empty page.
        serviceManager.defaultService ?: return Single.just(BookPagedResult())

        // Contributor pairs map one to one, e.g. (12, "author") becomes
        // BookSearchContributorRequest(12, "author"), and a null list stays null; the language and
        // category filters are also reused in the aggregate requests.
        val requestBody = BookSearchRequestDto(
            query = query,
            language = language,
            category = category,
            series = series,
            contributor = contributors?.map { BookSearchContributorRequest(it.first, it.second) },
            size = pageSize,
            flag = flag,
            // Both aggregate groups come back sorted by name.
            aggregates = BookSearchAggregatesRequest(
                BookSearchAggregatesLanguage(language, "alpha", false),
                BookSearchAggregatesCategory(category, "alpha", false)
            ),
            publisher = publisher
        )
        return RestRequest(languageCode, serviceManager.defaultService, "v1/books/search")
            .apply { setBodyFromObject(gson, requestBody) }
            .post()
            .parseBookPage()
    }

}
