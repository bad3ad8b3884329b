// Stand-in for the single-issue order part of the app's server: get-subscription-status tells the
// account's status (active once the account its <authentication> names, from a device signed in to
// it, bought a plan or holds an active bundle, PurchasesArea, or was given an issue, GiftsArea), and the
// name of the plan it bought with its expiry a month after the purchase ("Free" with none); get-issues
// orders one issue (CID, issueDate): a free title of CatalogArea, a title the account's plan or an
// active bundle it holds covers, or an issue given to
// the account (GiftsArea, by its user-name), is put among the issues the server holds for the
// library (LibraryArea), with the title's pages, and answered with result 0 (with skip-message-queue it is
// only checked, not queued); otherwise result 6 with request-access-result 203 (payment needed).
package stubserver.areas

import stubserver.StubServer
import stubserver.StubServer.Companion.tag
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class OrdersArea : StubServer.Area {
    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["get-subscription-status"] = { call ->
            val given = GiftsArea.given(server, tag(call.body, "user-name"))
            // The plan the account bought, running a month from its purchase; "Free" when it bought none.
            val email = AccountsArea.ofDevice(server, call)?.email?.lowercase()
            val plan = email?.let { PurchasesArea.boughtPlan(server, it) }?.let { (p, plan) ->
                val expiry = Instant.ofEpochMilli(p.time).atZone(ZoneOffset.UTC).plusMonths(1)
                " plan-name=\"${StubServer.esc(plan.name)}\" expiry-date=\"${DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(expiry)}\""
            } ?: " plan-name=\"Free\""
            StubServer.xml("<nd><response><error-code>0</error-code><account-status active=\"${if (PurchasesArea.active(server, call, null) || given) 1 else 0}\"$plan/></response></nd>")
        }
        LibraryArea.xmlTypes(server)["get-issues"] = { call ->
            val cid = tag(call.body, "CID") ?: ""
            val date = tag(call.body, "issueDate")?.filter { it.isDigit() }?.take(8) ?: ""
            val title = CatalogArea.titles(server).firstOrNull { it.cid == cid }
            val issueId = cid + date + "00000000001001"
            val issues = LibraryArea.issues(server)
            if (title == null || title.issueDates.none { it.filter(Char::isDigit) == date }) {
                StubServer.xml("<nd><response><error-code>0</error-code><issue result=\"6\" request-access-result=\"410\"/></response></nd>")
            } else if (title.free || PurchasesArea.active(server, call, cid) || GiftsArea.given(server, tag(call.body, "user-name"), "$cid:$date")) {
                if ("<skip-message-queue>1" !in call.body && issues.none { it.issueId == issueId }) issues.add(LibraryArea.HeldIssue(issues.size + 1L, issueId, title.name, title.pages, emptyMap()))
                if ("<skip-message-queue>1" !in call.body) LibraryArea.orders(server, tag(call.body, "service-name") ?: "").add(issueId)
                StubServer.xml("<nd><response><error-code>0</error-code><issue result=\"0\" issue-id=\"$issueId\"/><user-bundles/><products/></response></nd>")
            } else {
                StubServer.xml("<nd><response><error-code>0</error-code><issue result=\"6\" request-access-result=\"203\"/><user-bundles/><products/></response></nd>")
            }
        }
    }
}
