package app.catalog4

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.view.model.UserInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

/** Reads the profile of the account signed in to a service from the server. */
object UserInfoClient {
    @JvmStatic
    fun fetchUserInfo(service: Service?): Single<UserInfo> =
        RestRequest(service, "v1/accounts/current").get().map { UserInfo(it.toString()) }

    /** Saves the reader's e-mail consents: offers and promotions (casl) and the news digest. */
    @JvmStatic
    fun signIn(service: Service?, offers: Boolean, newsDigest: Boolean): Single<JsonElement> =
        RestRequest(service, "v1/accounts/current/settings").apply {
            setBody(JsonObject().apply {
                addProperty("casl", offers)
                addProperty("newsDigest", newsDigest)
            })
        }.put()
}
