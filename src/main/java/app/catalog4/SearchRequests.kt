/*
 * Builds the v2/search article query from a SearchQuery and returns the REST GET as a Single.
 * Fixed settings ask for articles with all search and extra fields and a 200-character short text.
 * Optional filters are added only when their parameters are non-empty. Paging comes from
 * continuationToken and limit.
 */
package app.catalog4

import app.newspaper.ui.ServiceLocator
import app.search2.SearchQuery
import catalog.PublicationCatalogApi.Sorting
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single

object SearchRequests {

    @JvmStatic
    fun searchArticles(
        params: SearchQuery,
        limit: Int,
        continuationToken: Int,
        sorting: Sorting
    ): Single<JsonElement> {
        // The service is fetched from ServiceLocator on each call.
        val request = RestRequest(ServiceLocator.getService(), "v2/search").apply {
            addQueryParameter("Query", params.queryText)
            addQueryParameter("DocumentsType", "1")
            addQueryParameter("ArticleSearchFields", "All")
            addQueryParameter("AdditionalFields", "All")
            addQueryParameter("ShortTextLength", "200")
            var author = params.getParam("author");
            if (author.isNotEmpty()) {
                addQueryParameter("Author", params.getParam("author"));
            }

            var languages = params.getParam("languages");
            // The literal text null is treated like an empty value and leaves the Languages filter
            // out.
            if (languages.isNotEmpty() &&  languages != "null") {
                addQueryParameter("Languages", languages)
            }

            val countries = params.getParam("countries");
            if (!countries.isEmpty()) {
                addQueryParameter("Countries", params.getParam("countries"));
            }

            // When both start and stop are empty, a Period is sent, taken from the query's date
            // JSON field or AllTime. Otherwise both dates are sent, even if one of them is empty.
            if (params.getParam("start").isEmpty() && params.getParam("stop").isEmpty()) {
                addQueryParameter("Period", params.json.optString("date", "AllTime"));
            } else {
                addQueryParameter("StartDate", params.getParam("start"));
                addQueryParameter("EndDate", params.getParam("stop"));
            }

            if (params.getParam("hideSimilar").isNotEmpty()) {
                addQueryParameter("HideSame", params.getParam("hideSimilar"))
            }

            // Any sorting other than Relevance maps to Date.
            val sortOrder = if (sorting == Sorting.Relevance) "Relevance" else "Date"
            addQueryParameter("SortOrder", sortOrder)
            addQueryParameter("ContinuationToken", continuationToken.toString())
            addQueryParameter("Limit", limit.toString())
        }
        return request.get();
    }
}
