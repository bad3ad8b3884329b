// Stand-in for the subscription-plan part of the app's server (XML requests, on LibraryArea's route):
// get-user-profile answers the profile of the account the request names (its user name; names from
// the AccountsArea account with that e-mail) and its account number (the account's AccountNumber, else one
// kept per service name);
// get-subscriptions-list lists the plans the server holds, each with its trial (promo-info) when the
// request brings that plan's promo code. v1/subscriptions/trial/eligibility tells the account of the
// bearer token (AccountsArea) whether it may start a trial: while it has taken none (trials, which a
// trial plan's purchase adds, PurchasesArea) and a plan has a promo code, which it is answered.
// Tests add plans with plans(server).
package stubserver.areas

import com.google.gson.JsonObject
import stubserver.StubServer
import stubserver.StubServer.Companion.tag
import stubserver.StubServer.Companion.esc
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SubscriptionsArea : StubServer.Area {

    /** A plan on sale: store product id, name and price; a trial of [trialDays] days for [promoCode]. */
    class Plan(val productId: String, val name: String, val price: String,
               val promoCode: String? = null, val trialDays: Int = 7)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["get-user-profile"] = { call ->
            val service = tag(call.body, "service-name").orEmpty()
            val user = tag(call.body, "user-name").orEmpty()
            val fields = AccountsArea.accounts(server).values.firstOrNull { it.fields.get("email")?.asString.equals(user, true) }?.fields
            fun field(name: String) = fields?.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            val numbers = numbers(server)
            val number = fields?.get("AccountNumber")?.asLong ?: numbers.getOrPut(service) { numbers.size + 1L }
            StubServer.xml("<nd><response><error-code>0</error-code><account-number>$number</account-number>" +
                "<account-status user-name=\"${esc(user)}\" first-name=\"${esc(field("firstName"))}\" last-name=\"${esc(field("lastName"))}\"/>" +
                "</response></nd>")
        }
        LibraryArea.xmlTypes(server)["get-subscriptions-list"] = { call ->
            val promoCode = tag(call.body, "promocode")
            // Each child of the response is read as a plan, so the answer holds the plans only.
            val items = plans(server).joinToString("") { p ->
                val trial = p.promoCode != null && p.promoCode == promoCode
                "<subscription${if (trial) " promo-info=\"1\"" else ""}><product-id>${esc(p.productId)}</product-id>" +
                    "<subscription-name>${esc(p.name)}</subscription-name><price>${esc(p.price)}</price>" +
                    (if (trial) "<promo-info duration=\"${p.trialDays}\" product-id=\"${esc(p.productId)}\" price=\"0\"/>" else "") +
                    "</subscription>"
            }
            StubServer.xml("<nd><response>$items</response></nd>")
        }
        server.route("GET", "v1/subscriptions/trial/eligibility") { call, _ ->
            val email = AccountsArea.account(server, call)?.email?.lowercase()
            val promoCode = plans(server).firstNotNullOfOrNull { it.promoCode }
            val eligible = email != null && email !in trials(server) && promoCode != null
            StubServer.json(JsonObject().apply {
                addProperty("isEligible", eligible)
                if (eligible) addProperty("promoCode", promoCode)
            }.toString())
        }
    }

    companion object {
        const val PLANS = "subscriptions.plans"
        const val NUMBERS = "subscriptions.account-numbers"
        const val TRIALS = "subscriptions.trials"

        @Suppress("UNCHECKED_CAST")
        fun plans(server: StubServer): MutableList<Plan> =
            server.data.getOrPut(PLANS) { CopyOnWriteArrayList<Plan>() } as MutableList<Plan>

        /** The accounts (e-mail, lower case) that have started their trial. */
        @Suppress("UNCHECKED_CAST")
        fun trials(server: StubServer): MutableSet<String> =
            server.data.getOrPut(TRIALS) { ConcurrentHashMap.newKeySet<String>() } as MutableSet<String>

        @Suppress("UNCHECKED_CAST")
        private fun numbers(server: StubServer): MutableMap<String, Long> =
            server.data.getOrPut(NUMBERS) { ConcurrentHashMap<String, Long>() } as MutableMap<String, Long>
    }
}
