/*
 * Fetches a book content's license: the licensing base URL is read when the Single is subscribed,
 * RequestBookLicense posts to it, a 429 reply becomes BookDownloadingLimitException, and the JSON
 * reply is parsed into a License through the shared Gson.
 */
package app.books4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import app.cache.resources.OnlineViewResource
import app.storage2.GsonProvider
import config.GeneralInfo
import io.reactivex.rxjava3.core.Single

class BookPurchaseDataSource(
        val serviceManager: ServiceManager,
        val generalInfo: GeneralInfo
) {
    /**
     * Gson returns null for a JSON null, and fetchLicense turns that null into a "No license"
     * error.
     */
    fun parseLicense(json: JsonElement): License? {
        return GsonProvider.gson.fromJson(json, License::class.java)
    }


    /** Asks the licensing service for the license of one content of a book. */
    @Suppress("UNCHECKED_CAST")
    fun fetchLicense(contentId: String): Single<License> =
        Single.fromCallable { OnlineViewResource.API_V2_URL.value.orEmpty() }
            .flatMap(RequestBookLicense(this, contentId)::invoke)
            .onErrorResumeNext { MapDownloadLimitError(it) as Single<JsonElement> }
            .map { json -> parseLicense(json) ?: throw Exception("No license") }
}
