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
import gr.z_2
import app.cache.resources.OnlineViewResource
import kotlin.Pair
import app.storage2.JsonStorage
import app.catalog4.OnlineServicesAccessTokenProvider

/**
 * Builds book REST requests against the default service and parses the JSON responses into models.
 */
class BooksRepository constructor(
    private val serviceManager: ServiceManager,
    private val booksServices: BooksServices,
    onlineServicesAccessTokenProvider: OnlineServicesAccessTokenProvider
) {

    /**
     * Nulls are serialized so omitted filters are sent as explicit JSON nulls in request bodies.
     */
    private val gson: Gson = GsonBuilder().serializeNulls().create()

    /**
     * Falls back to an empty code when no current language code is set.
     */
    private val languageCode: String
        get() = OnlineViewResource.currentLanguage.languageCode ?: ""

    // A response that is not a JSON object yields an empty page
    private fun Single<JsonElement>.parseBookPage(): Single<BookPagedResult> {
        return map { result ->
            if (result.isJsonObject) JsonStorage.gson.fromJson(result, BookPagedResult::class.java) else BookPagedResult()
        }
    }

    /**
     * Continues a previous search with its continuation token; no default service means an empty
     * page, with no request sent.
     */
    fun loadMoreBooks(pageSize: Int, continuationToken: String): Single<BookPagedResult> {
        serviceManager.defaultService ?: return Single.just(BookPagedResult())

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
     * Unlike the search methods, there is no default-service guard, and a non-object response maps
     * to null in a Single, which Rx streams do not accept.
     */
    fun getBook(id: String): Single<Book> {
        return RestRequest(languageCode, serviceManager.defaultService, "v1/books/$id").get()
            .map { result ->
                if (result.isJsonObject) JsonStorage.gson.fromJson(result, Book::class.java) else null
            }
    }

    /**
     * Only non-null filters narrow the search; null ones still appear in the body as JSON nulls
     * because of the serializeNulls setting.
     */
    fun searchBooks(
        pageSize: Int,
        query: String? = null,
        contributorIds: List<Int>? = null,
        ageRanges: List<Int>? = null,
        bisac: List<Int>? = null,
        genders: List<String>? = null,
        primaryContributors: List<Pair<Int, String?>>? = null,
        flag: List<HomeTab> = emptyList()
    ): Single<BookPagedResult> {
        serviceManager.defaultService ?: return Single.just(BookPagedResult())

        // Each pair becomes a contributor filter: first is the contributor id, second the optional
        // role.
        val primaryContributorsRequest = primaryContributors?.map {
            BookSearchContributorRequest(
                contributorId = it.first,
                role = it.second
            )
        }

        // Stays null when no contributor ids are given, so queryTopN is then sent as null.
        val topN = contributorIds?.let { z_2.F(it) }

        // Both aggregate groups are requested in descending alphabetical order.
        val aggregatesCategoryRequest =
            BookSearchAggregatesCategory(order = "alpha", descending = true, queryTopN = topN)

        val aggregatesLanguageRequest =
            BookSearchAggregatesLanguage(order = "alpha", descending = true)

        val requestBody = BookSearchRequestDto(
            taskQuery = query,
            genders = genders,
            contributorIds = contributorIds,
            targetAgeRanges = ageRanges,
            primaryContributors = primaryContributorsRequest,
            pageSize = pageSize,
            languages = flag,
            aggregatesRequest = BookSearchAggregatesRequest(
                aggregatesLanguageRequest,
                aggregatesCategoryRequest
            ),
            bisac = bisac

        )
        return RestRequest(languageCode, serviceManager.defaultService, "v1/books/search")
            .apply { setBodyFromObject(gson, requestBody) }
            .post()
            .parseBookPage()
    }

}
