/*
 * Both public calls gather named fields into a JsonObject and hand it to update, which PUTs only
 * the non-null ones to the current account.
 */
package app.catalog4

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.view.model.UserInfo
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Completable

/** Changes to the signed-in account on the server; only the fields given are sent. */
object ServiceRequests {
    @JvmStatic
    fun updateUserInfo(service: Service, profile: UserInfo): Completable = update(service, JsonObject().apply {
        addProperty("email", profile.email)
        addProperty("password", profile.password)
        addProperty("nickname", profile.nickname)
    })

    @JvmStatic
    fun updateName(service: Service, firstName: String?, lastName: String?): Completable = update(service, JsonObject().apply {
        // Gson's addProperty stores a null as JsonNull, so updateName(s, "Ann", null) sends only
        // firstName.
        addProperty("firstName", firstName)
        addProperty("lastName", lastName)
    })

    private fun update(service: Service, fields: JsonObject): Completable {
        val body = JsonObject()
        fields.entrySet().filter { !it.value.isJsonNull }.forEach { body.add(it.key, it.value) }
        // The reply body is ignored; only completion or error is reported.
        return RestRequest(service, "v1/accounts/current").apply { setBody(body) }.put().ignoreElement()
    }
}
