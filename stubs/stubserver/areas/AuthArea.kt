// Stand-in for the sign-in part of the app's server: Auth/Ticket hands the signed-in account a
// one-time ticket for opening its pages, ExternalAuth/SignInToken the address the external
// sign-in pages are under, auth/RecoverPassword sends a held account a recovery mail, and ExternalAuth/Authorize signs in with the e-mail and password of an account that
// AccountsArea holds, answering with the address to continue at. The account is the one whose
// token the request carries as its bearer token.
// Sign-in of this device (XML): universal-register with the e-mail and password of a held account
// (a wrong pair is refused with error 200),
// register-by-key with a request key (ExternalAuth/GetRequestKey) that an outside sign-in bound to
// an account (ExternalAuth/AuthorizeExtAuth: the account whose identity at that system is the token
// sent). Either answers the account's service, with this device added to the account's devices; an
// account at its device limit refuses a new device (error 201 with its devices). The app keeps the
// answer's profile-photo-url as the service's token (AuthorizationManager.parseService) and sends
// that token as the bearer of its REST requests (AuthService), so the account's token goes there.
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
        // The external sign-in pages (ExternalAuth/RequestAuthorization) are under the server's root.
        server.route("GET", "ExternalAuth/SignInToken") { _, _ ->
            StubServer.json(JsonObject().apply { addProperty("url", server.url) }.toString())
        }
        server.route("GET", "ExternalAuth/GetRequestKey") { _, _ ->
            val key = UUID.randomUUID().toString()
            requestKeys(server)[key] = ""
            StubServer.json(JsonObject().apply { addProperty("Key", key) }.toString())
        }
        server.route("POST", "ExternalAuth/AuthorizeExtAuth") { call, _ ->
            val body = JsonParser.parseString(call.body).asJsonObject
            val key = body.get("Key")?.takeUnless { it.isJsonNull }?.asString
            val data = body.getAsJsonObject("Data")
            val source = data?.get("source")?.takeUnless { it.isJsonNull }?.asString
            val external = data?.get("token")?.takeUnless { it.isJsonNull }?.asString
            if (key == null || key !in requestKeys(server)) return@route StubServer.error(400, "Unknown request key")
            val match = AccountsArea.accounts(server).entries.firstOrNull { (_, account) -> source != null && account.externalIds[source] == external }
                ?: return@route StubServer.error(401, "No account with this identity")
            requestKeys(server)[key] = match.key
            StubServer.json("{}")
        }
        LibraryArea.xmlTypes(server)["universal-register"] = { call ->
            val userName = field(call.body, "user-name")
            val password = field(call.body, "user-password")
            AccountsArea.accounts(server).entries.firstOrNull { (_, account) -> account.email.equals(userName, true) && account.password == password }
                ?.let { signIn(server, call, it.key, it.value) }
                ?: xmlError(200, "Wrong user name or password")
        }
        LibraryArea.xmlTypes(server)["register-by-key"] = { call ->
            val token = requestKeys(server)[field(call.body, "ticket-key")]
            val account = token?.let { AccountsArea.accounts(server)[it] }
            if (account == null) xmlError(1, "The sign-in was not completed") else signIn(server, call, token, account)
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

        const val REQUEST_KEYS = "auth.requestKeys"

        /** The request keys handed out, each to the token of the account an outside sign-in bound it to ("" while unbound). */
        @Suppress("UNCHECKED_CAST")
        fun requestKeys(server: StubServer): MutableMap<String, String> =
            server.data.getOrPut(REQUEST_KEYS) { java.util.concurrent.ConcurrentHashMap<String, String>() } as MutableMap<String, String>

        private fun field(body: String, name: String) =
            AccountsArea.unescape(Regex("<$name>([^<]*)</$name>").find(body)?.groupValues?.get(1).orEmpty())

        private fun esc(text: String?) = text.orEmpty().replace("&", "&amp;").replace("<", "&lt;")

        private fun xmlError(code: Int, message: String) =
            StubServer.xml("<nd><response><error-code>$code</error-code><error-message>$message</error-message></response></nd>")

        /** Signs this device (its client number) in to the account, within the account's device limit. */
        private fun signIn(server: StubServer, call: StubServer.Call, token: String, account: AccountsArea.Account): StubServer.Reply {
            val client = field(call.body, "client-number")
            val now = System.currentTimeMillis() / 1000
            val device = synchronized(account.devices) {
                account.devices.firstOrNull { it.clientNumber == client } ?: run {
                    if (account.deviceLimit in 1..account.devices.size) {
                        val devices = account.devices.joinToString("") {
                            "<activation activation-number=\"${it.activationNumber}\" client-number=\"${it.clientNumber}\" " +
                                "client-name=\"${esc(it.clientName)}\" last-active-at=\"${it.lastActiveAt}\" created-at=\"${it.createdAt}\"/>"
                        }
                        return StubServer.xml("<nd><response><error-code>201</error-code><error-message>Too many devices</error-message>" +
                            "<user-activations><user-name>${esc(account.email)}</user-name>$devices</user-activations></response></nd>")
                    }
                    DevicesArea.Device("U" + (account.devices.size + 1) + now, client, field(call.body, "client-name"), now, now).also { account.devices.add(it) }
                }
            }
            fun text(name: String) = account.fields.get(name)?.takeUnless { it.isJsonNull }?.asString
            return StubServer.xml("<nd><response><error-code>0</error-code>" +
                "<activation-number>${device.activationNumber}</activation-number><activation-id>${device.activationNumber}</activation-id>" +
                "<service-url>${server.url}</service-url><service-name>${esc(field(call.body, "service-name"))}</service-name>" +
                "<user-name>${esc(account.email)}</user-name><user-profile><first-name>${esc(text("firstName"))}</first-name>" +
                "<last-name>${esc(text("lastName"))}</last-name><logon-name>${esc(account.email)}</logon-name>" +
                "<profile-photo-url>${esc(token)}</profile-photo-url><account-number>${esc(text("AccountNumber"))}</account-number>" +
                "</user-profile></response></nd>")
        }

        private fun token(call: StubServer.Call) = call.header("Authorization")?.removePrefix("Bearer ")?.trim()

        private fun unauthorized() = StubServer.error(401, "Not signed in")
    }
}
