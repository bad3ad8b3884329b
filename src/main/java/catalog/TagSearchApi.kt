/*
 * Searches personalization tags through the REST service and converts the reply into Interest
 * objects, one per valid item. searchTags sends the query, the offset and the page size from
 * options. It then maps the JSON reply in order, keeping only entries that carry a positive id and
 * a display name.
 */
package catalog

import app.catalog.Interest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single
import json.JsonUtils

/**
 * API for searching personalization tags.
 */
class TagSearchApi(private val options: ApiOptions) {

    /**
     * Search tags.
     *
     * @param service Service
     * @param query Search query
     * @param offset Offset
     *
     * @return Single of the search result.
     */
    fun searchTags(service: Service, query: String, offset: Int): Single<List<Interest>> {
        val request = RestRequest(service, "personalization/v1/tags/search")
        request.addQueryParameter("query", query)
        request.addQueryParameter("offset", offset.toString())
        request.addQueryParameter("limit", options.limit.toString())
        return request
            .get()
            .map { element ->
                val items = ArrayList<Interest>()
                // A reply that is not an object, or has no items key, yields an empty list.
                if (element.isJsonObject) {
                    val jobject = element.asJsonObject
                    if (jobject.has("items")) {
                        // An items value that is not an array throws here, so the returned Single
                        // fails with that error instead of emitting a list.
                        val array = jobject.get("items").asJsonArray
                        for (elm in array) {
                            if (elm.isJsonObject) {
                                val obj = elm.asJsonObject
                                // -1 is passed as the fallback. That value, like 0 or any negative
                                // id, fails the id > 0 test below and drops the entry.
                                val id = JsonUtils.getInt(obj, "id", -1)
                                val displayName = JsonUtils.getString(obj, "displayName", null)

                                var result: Interest? = null

                                if (id > 0 && displayName != null) {
                                    // Description and image id are optional and may reach Interest
                                    // as null.
                                    val description = JsonUtils.getString(obj, "description", null)
                                    val imageId = JsonUtils.getString(obj, "imageId", null)
                                    result = Interest(id, displayName, description, imageId)
                                }

                                if (result != null) {
                                    items.add(result)
                                }
                            }
                        }
                    }
                }

                items
            }
    }
}
