/*
 * Puts both consent flags into one JSON body and PUTs it to the current account, completing
 * without the reply.
 */
package app.catalog4

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Completable

/** The signed-in account's e-mail consents: promotions and the news digest. */
object EmailConsentRepository {
    @JvmStatic
    fun update(service: Service?, promoOptin: Boolean, newsOptin: Boolean): Completable {
        val body = JsonObject().apply {
            addProperty("promoOptin", promoOptin)
            addProperty("newsDigestOptin", newsOptin)
        }
        // The reply's value is dropped, so subscribers see only completion or the request's error.
        return RestRequest(service, "v1/accounts/current").apply { setBody(body) }.put().ignoreElement()
    }
}
