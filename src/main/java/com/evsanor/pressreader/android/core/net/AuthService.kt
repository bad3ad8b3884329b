package com.evsanor.pressreader.android.core.net

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

/**
 * The account's sign-in tokens: the token a registered service holds, the ticket web pages are
 * opened with and the external sign-in requests, all through the service's REST API.
 */
object AuthService {

    class TokenRetrievalException(message: String) : Exception(message)

    /** The service's sign-in token; a service without one cannot make signed-in requests. */
    @JvmStatic
    @Throws(TokenRetrievalException::class)
    fun getToken(service: Service?): String {
        val token = service?.token
        if (token.isNullOrEmpty()) throw TokenRetrievalException("No token for service ${service?.getName()}")
        return token
    }

    /** A one-time ticket for opening the account's pages signed in; null without a service. */
    @JvmStatic
    fun getAuthTicket(force: Boolean, service: Service?): String? {
        if (service == null) return null
        val request = RestRequest(service, "Auth/Ticket")
        request.addQueryParameter("force", force.toString())
        return request.get().blockingGet().asJsonObject.get("ticket")?.asString
    }

    /** The address the external sign-in page opens with, signed with the service's token. */
    @JvmStatic
    fun createSignInToken(service: Service): String {
        val request = RestRequest(service, "ExternalAuth/SignInToken")
        return request.get().blockingGet().asJsonObject.get("url").asString
    }

    /** Signs in (or only authorizes) with the given provider; emits the address to continue at. */
    @JvmStatic
    fun authorize(service: Service?, userName: String?, password: String?, type: String, authorizeOnly: Boolean): Single<String> {
        val request = RestRequest(service, "ExternalAuth/Authorize")
        request.setBody(JsonObject().apply {
            addProperty("userName", userName)
            addProperty("password", password)
            addProperty("type", type)
            addProperty("authorizeOnly", authorizeOnly)
        })
        return request.post().map { it.asJsonObject.get("url").asString }
    }
}
