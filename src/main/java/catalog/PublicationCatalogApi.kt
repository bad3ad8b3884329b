/*
 * Queries the catalog service for publications and turns the JSON reply into Publication objects.
 * searchPublications builds a REST request from the query, offset, page size and a sort order. It
 * then maps the returned JSON, calling parseIssue on each item's latest issue to get its date.
 * Items that fail validation or parsing are logged and dropped, and a reply of the wrong shape
 * yields an empty list instead of an error. The UTC date formatter in the companion is the only
 * state shared between calls.
 */
package catalog

import app.catalog.Issue
import app.catalog.Publication
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * API: publication catalog.
 *
 * @property options API options
 */
class PublicationCatalogApi(private val options: ApiOptions) {
    companion object CatalogCompanion {
        /**
         * The pattern treats "Z" as a literal, so the formatter's time zone is set to UTC. One
         * shared SimpleDateFormat is used by every call; that class is not thread-safe, so parsing
         * is synchronized on it.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    /**
     * Each value maps to exactly one orderBy string in searchPublications, and that when is
     * exhaustive, so a new value needs a matching branch there.
     */
    enum class Sorting {
        Relevance,
        Alphabet,
        PublishingDate
    }

    /**
     * Parse an issue.
     *
     * @param element JsonObject
     * @return Issue
     */
    fun parseIssue(element: JsonObject): Issue? {
        // A missing key makes get return null, so the following asInt or asString call throws.
        // That exception, a ParseException from a malformed date and any type mismatch are all
        // caught and logged, and the method returns null.
        return try {
            val id = element.get("id")
            val cid = element.get("cid")
            val issueDate = element.get("issueDate")
            val date = synchronized(dateFormat) { dateFormat.parse(issueDate.asString) }
            // If the parse result is null, the issue gets the current time as its date.
            Issue(id.asInt, cid.asString, date ?: Date())
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    /**
     * Search for publications.
     *
     * @param service Service
     * @param query Search query
     * @param offset Offset
     * @param sorting Sorting
     *
     * @return Single of the publication result.
     */
    fun searchPublications(service: Service, query: String, offset: Int, sorting: Sorting): Single<List<Publication>> {
        val request = RestRequest(service, "catalog/publications")
        request.addQueryParameter("q", query)
        request.addQueryParameter("offset", offset.toString())
        // The page size is not a parameter of this method; it always comes from the options
        // object.
        request.addQueryParameter("limit", options.limit.toString())
        val orderBy = when (sorting) {
            Sorting.Relevance -> "searchrank desc"
            Sorting.Alphabet -> "name asc"
            Sorting.PublishingDate -> "latestIssueDate desc"
        }
        request.addQueryParameter("orderBy", orderBy)
        // The mapping runs on the emitted JSON. A reply that is not an object, has no items key,
        // or has a non-array items value becomes an empty list rather than an error.
        return request
            .get()
            .map { json ->
                if (json.isJsonObject) {
                    val jobject = json.asJsonObject
                    if (jobject.has("items")) {
                        val jitems = jobject.get("items")
                        if (jitems.isJsonArray) {
                            val jarray = jitems.asJsonArray
                            val items = ArrayList<Publication>()
                            for (item in jarray) {
                                if (item.isJsonObject) {
                                    val jinner = item.asJsonObject
                                    val id = jinner.get("id")
                                    val name = jinner.get("name")
                                    val cid = jinner.get("cid")
                                    val slug = jinner.get("slug")
                                    val latestIssue = jinner.get("latestIssue")
                                    // isFree is not part of the null check below. When it is
                                    // absent, isFreeValue is null and the asBoolean call throws,
                                    // so the catch logs the error and the item is left out.
                                    val isFreeValue = jinner.get("isFree")
                                    var publication: Publication? = null
                                    // Only absence of a key is checked here. A key holding JSON
                                    // null passes this test, but its later conversion throws
                                    // inside the try, which skips the item.
                                    if (id != null && name != null &&
                                        cid != null && slug != null && latestIssue != null
                                    ) {
                                        try {
                                            if (latestIssue.isJsonObject) {
                                                val latestIssueObj = latestIssue.asJsonObject
                                                val issue = parseIssue(latestIssueObj)
                                                if (issue != null) {
                                                    // Only the parsed issue's date is kept; its id and
                                                    // cid are not used.
                                                    publication = Publication(
                                                        id.asInt,
                                                        name.asString,
                                                        cid.asString,
                                                        slug.asString,
                                                        issue.date,
                                                        isFreeValue.asBoolean
                                                    )
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Timber.e(e)
                                        }
                                    }

                                    // Dropped items leave no gaps, and the kept items stay in
                                    // response order.
                                    if (publication != null) {
                                        items.add(publication)
                                    }
                                }
                            }
                            items
                        } else {
                            emptyList<Publication>()
                        }
                    } else {
                        emptyList<Publication>()
                    }
                } else {
                    emptyList<Publication>()
                }
            }
    }
}
