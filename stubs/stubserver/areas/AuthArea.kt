// Stand-in for the sign-in part of the app's server: Auth/Ticket hands the signed-in account a
// one-time ticket for opening its pages, ExternalAuth/SignInToken the address of the external
// sign-in page, auth/RecoverPassword sends a held account a recovery mail, and ExternalAuth/Authorize signs in with the e-mail and password of an account that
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
        // Password recovery (authorization.LoginPresenter): an account with the logon name gets a
        // recovery mail, which the server keeps; an unknown name is refused.
        server.route("POST", "auth/RecoverPassword") { call, _ ->
            val logonName = JsonParser.parseString(call.body.ifEmpty { "{}" }).asJsonObject.get("logonName")?.takeUnless { it.isJsonNull }?.asString
            if (AccountsArea.accounts(server).values.none { it.fields.get("email")?.asString.equals(logonName, true) }) {
                return@route StubServer.error(404, "No account with this name")
            }
            recoveries(server).add(logonName!!)
            StubServer.json("{}")
        }
    }

    companion object {
        const val TICKETS = "auth.tickets"

        @Suppress("UNCHECKED_CAST")
        fun tickets(server: StubServer): MutableMap<String, String> =
            server.data.getOrPut(TICKETS) { java.util.concurrent.ConcurrentHashMap<String, String>() } as MutableMap<String, String>

        const val RECOVERIES = "auth.recoveries"

        /** The logon names a password recovery mail went to, oldest first. */
        @Suppress("UNCHECKED_CAST")
        fun recoveries(server: StubServer): MutableList<String> =
            server.data.getOrPut(RECOVERIES) { java.util.concurrent.CopyOnWriteArrayList<String>() } as MutableList<String>

        private fun token(call: StubServer.Call) = call.header("Authorization")?.removePrefix("Bearer ")?.trim()

        private fun unauthorized() = StubServer.error(401, "Not signed in")
    }
}
