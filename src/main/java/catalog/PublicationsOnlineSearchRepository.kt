package catalog

import app.catalog4.SearchRequests
import app.search2.SearchQuery
import catalog.PublicationCatalogApi.Sorting
import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.Single

/** Searches the articles of the active service online, one page per call. */
class PublicationsOnlineSearchRepository {

    fun searchArticles(query: SearchQuery, limit: Int, continuationToken: Int, sorting: Sorting): Single<JsonElement> =
        SearchRequests.searchArticles(query, limit, continuationToken, sorting)
}
