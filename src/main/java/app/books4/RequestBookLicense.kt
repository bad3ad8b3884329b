/*
 * Builds the license POST for one content id against the given licensing base URL, and sends the
 * device key in the body.
 */
package app.books4

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single

class RequestBookLicense(private val source: BookPurchaseDataSource, private val bookId: String) : (String) -> Single<JsonElement> {
    override fun invoke(licensingUrl: String): Single<JsonElement> {
        // An empty URL, which fetchLicense passes when the setting is null, fails the Single
        // instead of sending a request.
        return if (licensingUrl.isEmpty()) {
            Single.error(Exception("Book service url is empty"))
        } else {
            RestRequest(licensingUrl, source.serviceManager.defaultService, "v1/content/${bookId}/license")
                    .apply {
                        setBody(JsonObject().apply {
                            addProperty("deviceKey", source.generalInfo.deviceKey.toString())
                        })
                    }
                    .post()
        }
    }
}
