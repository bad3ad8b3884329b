package api

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.Single

/**
 * Requests one page of a named article feed; the token continues from the page before.
 */
class FeedRequests {
    fun getFeed(service: Service, feed: String, token: String): Single<JsonElement> =
        RestRequest(service, "feeds/$feed").apply {
            addQueryParameter("token", token)
        }.get()
}
