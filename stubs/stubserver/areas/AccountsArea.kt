// Stand-in for the account part of the app's server: the signed-in account (v1/accounts/current:
// read, change, delete) and its onboarding status (onboarding: read, set). The account is the one
// whose token the request carries as its bearer token; tests and the start add accounts with add(),
// the XML requests register-account and sign-up add one from the registration form's fields (the
// e-mail comes as <user-name>, the names as <first-name> and <last-name>).
package stubserver.areas

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap

class AccountsArea : StubServer.Area {

    /** One account: its fields as the server gives them, the password it keeps and the onboarding status. */
    class Account(val fields: JsonObject, @Volatile var password: String?) {
        @Volatile var onboardingStatus = 0
        /** How many devices may be signed in to the account at once; 0 for no limit. */
        @Volatile var deviceLimit = 0
        /** The devices signed in to the account (AuthArea's sign-in adds this device). */
        val devices = java.util.concurrent.CopyOnWriteArrayList<DevicesArea.Device>()
        /** The account's identities at outside sign-in systems: the system's name (e.g. PIANOID) to its token. */
        val externalIds = ConcurrentHashMap<String, String>()
        val email: String? get() = fields.get("email")?.asString
    }

    override fun install(server: StubServer) {
        server.route("GET", "v1/accounts/current") { call, _ ->
            account(server, call)?.let { StubServer.json(it.fields.toString()) } ?: unauthorized()
        }
        server.route("PUT", "v1/accounts/current") { call, _ ->
            val account = account(server, call) ?: return@route unauthorized()
            val changes = JsonParser.parseString(call.body).asJsonObject
            changes.entrySet().forEach { (name, value) ->
                if (name == "password") account.password = value.asString else account.fields.add(name, value)
            }
            StubServer.json(account.fields.toString())
        }
        server.route("DELETE", "v1/accounts/current") { call, _ ->
            val token = token(call) ?: return@route unauthorized()
            if (accounts(server).remove(token) == null) unauthorized() else StubServer.json("{}")
        }
        server.route("GET", "onboarding") { call, _ ->
            account(server, call)?.let { StubServer.json("{\"status\":${it.onboardingStatus}}") } ?: unauthorized()
        }
        server.route("PUT", "onboarding") { call, _ ->
            val account = account(server, call) ?: return@route unauthorized()
            account.onboardingStatus = JsonParser.parseString(call.body).asJsonObject.get("status").asInt
            StubServer.json("{\"status\":${account.onboardingStatus}}")
        }
        // Registration (app.registration.RegistrationPresenter, XML register-account or sign-up): the
        // fields in <authentication> make a new account under a new token; a held e-mail is refused,
        // and so is a password shorter than 6 characters (the app's own minimum, ChangePasswordView).
        for (type in listOf("register-account", "sign-up")) {
            LibraryArea.xmlTypes(server)[type] = { call ->
                val sent = Regex("<authentication>(.*)</authentication>", RegexOption.DOT_MATCHES_ALL).find(call.body)?.groupValues?.get(1).orEmpty()
                val fields = Regex("<([a-z-]+)>([^<]*)</\\1>").findAll(sent).associate { it.groupValues[1] to unescape(it.groupValues[2]) }
                val email = fields["user-name"].orEmpty()
                val password = fields["password"].orEmpty()
                if (email.isEmpty() || accounts(server).values.any { it.email.equals(email, true) }) {
                    StubServer.xml("<nd><response><error-code>2</error-code><error-message>This e-mail cannot be registered</error-message></response></nd>")
                } else if (password.length < 6) {
                    StubServer.xml("<nd><response><error-code>3</error-code><error-message>The password is too short</error-message></response></nd>")
                } else {
                    val account = JsonObject().apply {
                        addProperty("email", email); addProperty("userKey", "u" + (accounts(server).size + 1))
                        fields["first-name"]?.let { addProperty("firstName", it) }
                        fields["last-name"]?.let { addProperty("lastName", it) }
                    }
                    accounts(server)[java.util.UUID.randomUUID().toString()] = Account(account, password)
                    StubServer.xml("<nd><response><error-code>0</error-code></response></nd>")
                }
            }
        }
    }

    companion object {
        const val ACCOUNTS = "accounts"

        @Suppress("UNCHECKED_CAST")
        fun accounts(server: StubServer): MutableMap<String, Account> =
            server.data.getOrPut(ACCOUNTS) { ConcurrentHashMap<String, Account>() } as MutableMap<String, Account>

        /** Adds an account that requests with [token] reach. */
        fun add(server: StubServer, token: String, email: String, password: String?): Account =
            Account(JsonObject().apply { addProperty("email", email); addProperty("userKey", "u" + (accounts(server).size + 1)) }, password).also { accounts(server)[token] = it }

        private fun token(call: StubServer.Call) = call.header("Authorization")?.removePrefix("Bearer ")?.trim()

        /** The account of a REST request: the one its bearer token reaches. */
        fun account(server: StubServer, call: StubServer.Call) = token(call)?.let { accounts(server)[it] }

        /** The account of an XML request: the one whose e-mail is the <user-name> of its <authentication>. */
        fun ofXml(server: StubServer, call: StubServer.Call): Account? {
            val user = Regex("<authentication>.*?<user-name>([^<]*)</user-name>", RegexOption.DOT_MATCHES_ALL).find(call.body)?.groupValues?.get(1)
                ?.let(::unescape)?.takeIf { it.isNotEmpty() } ?: return null
            return accounts(server).values.firstOrNull { it.email.equals(user, true) }
        }

        /** The account of an XML request from a device signed in to it: [ofXml]'s, holding the <activation-number> sent among its devices. */
        fun ofDevice(server: StubServer, call: StubServer.Call): Account? {
            val activation = Regex("<authentication>.*?<activation-number>([^<]*)</activation-number>", RegexOption.DOT_MATCHES_ALL).find(call.body)?.groupValues?.get(1)
            return ofXml(server, call)?.takeIf { account -> account.devices.any { it.activationNumber == activation } }
        }

        private fun unauthorized() = StubServer.error(401, "Not signed in")

        /** An XML text value as the app sends it (TextUtils.htmlEncode), decoded. */
        fun unescape(text: String) = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&#39;", "'").replace("&amp;", "&")
    }
}
