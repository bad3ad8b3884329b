// Stand-in for the sign-in part of the app's server: Auth/Ticket hands the signed-in account a
// one-time ticket for opening its pages, ExternalAuth/SignInToken the address of the external
// sign-in page, and ExternalAuth/Authorize signs in with the e-mail and password of an account that
// AccountsArea holds, answering with the address to continue at. The account is the one whose
// token the request carries as its bearer token.
package stubserver.areas

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer
import java.util.UUID

class AuthArea : StubServer.Area {

    override fun install(server: StubServer) {
        server.route("GET", "Auth/Ticket") { call, _ ->
            val token = token(call) ?: return@route unauthorized()
            if (AccountsArea.accounts(server)[token] == null) return@route unauthorized()
            val ticket = UUID.randomUUID().toString()
            tickets(server)[ticket] = token
            StubServer.json(JsonObject().apply { addProperty("ticket", ticket) }.toString())
        }
        server.route("GET", "ExternalAuth/SignInToken") { call, _ ->
            val token = token(call) ?: return@route unauthorized()
            StubServer.json(JsonObject().apply { addProperty("url", server.url + "ExternalAuth/SignIn?token=" + token) }.toString())
        }
        server.route("POST", "ExternalAuth/Authorize") { call, _ ->
            val body = JsonParser.parseString(call.body).asJsonObject
            val userName = body.get("userName")?.takeUnless { it.isJsonNull }?.asString
            val password = body.get("password")?.takeUnless { it.isJsonNull }?.asString
            val match = AccountsArea.accounts(server).entries.firstOrNull { (_, account) ->
                account.fields.get("email")?.asString == userName && account.password == password
            } ?: return@route StubServer.error(401, "Wrong user name or password")
            StubServer.json(JsonObject().apply {
                addProperty("url", server.url + "ExternalAuth/Done?token=" + match.key)
            }.toString())
        }
    }

    companion object {
        const val TICKETS = "auth.tickets"

        @Suppress("UNCHECKED_CAST")
        fun tickets(server: StubServer): MutableMap<String, String> =
            server.data.getOrPut(TICKETS) { java.util.concurrent.ConcurrentHashMap<String, String>() } as MutableMap<String, String>

        private fun token(call: StubServer.Call) = call.header("Authorization")?.removePrefix("Bearer ")?.trim()

        private fun unauthorized() = StubServer.error(401, "Not signed in")
    }
}
