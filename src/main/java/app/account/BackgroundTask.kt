/*
 * Runs one of three blocking jobs through Callable, chosen by taskType, with arg cast to the input
 * that job needs. Type 0 builds an XML fragment from an OrderHelper's order state and sends a
 * get-issues request whose parse listeners fill a response map, an issue id list and a bundle
 * list. It wraps these in a GetIssuesResponse and, on a "0" result, syncs the library and briefly
 * waits on the ordered item. Type 1 polls a URL with HEAD until it answers with content, then
 * reads the media duration. Any other type groups an item's layout pages into sections.
 */
package app.account

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import app.article.json.AttributeStartListener
import app.article.json.ProductStartListener
import app.catalog4.CatalogXmlListener
import app.catalog4.DateFormats
import app.catalog4.ServerRequest
import app.di4.AppContainer
import app.ids.ForceUpdateIdsFlag
import app.issue.layout.PageSection
import `in`.ItemWrapper
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.Callable
import kotlin.math.min

/**
 * taskType also fixes the type of arg: 0 expects an OrderHelper, 1 a URL String, anything else an
 * ItemWrapper; any other arg throws ClassCastException in call.
 */
class BackgroundTask(val arg: Any, val taskType: Int) : Callable<Any?> {

    override fun call(): Any? {
        when (taskType) {
            0//issues
            -> {
                val helper = arg as OrderHelper
            val state = helper.orderState
            // With no chosen issue date the task returns null before building or sending any
            // request.
            state.issueDate?: return null
            val issuePrefix = state.issuePrefix
            val issueDate = state.issueDate!!.date
            val includeSupplements = state.isAlert
            val service = state.selectedService
            val purchase = helper.pendingPurchase
            val skipMessageQueue = state.isPreferred

            val response = HashMap<String, String>()
            // Extra XML appended to the get-issues request; each optional flag below adds its own
            // element only when its condition holds.
            var xml = ("<CID>" + issuePrefix
                    + "</CID>"
                    + "<issueDate>"
                    + DateFormats.issueDateFormat().format(issueDate)
                    + "</issueDate>"
                    + (if (includeSupplements) "<include-supplements>1</include-supplements>" else ""))
            // sku and token stay null unless Google store billing is on and the pending purchase
            // carries both; that null state later decides whether issue ids are passed on.
            var sku: String? = null
            var token: String? = null
            if (AppContainer.peekInstance().appConfiguration.billing.googleStoreEnabled) {
                xml += "<google-store>1</google-store>"
                if (purchase != null) {
                    sku = purchase.sku
                    token = purchase.token
                    // Both sku and token must be present for either to be sent; userid follows
                    // only when it is non-empty.
                    if (sku != null && token != null) {
                        xml += String.format("<sku>%s</sku>", sku)
                        xml += String.format("<token>%s</token>", token)
                        if (!TextUtils.isEmpty(purchase.userId)) {
                            xml += String.format("<userid>%s</userid>", purchase.userId)
                        }
                    }
                }
            }
            if (skipMessageQueue) {
                xml += "<skip-message-queue>1</skip-message-queue>"
            }
            // Device ids go out only when the selected service reports isPressDisplay.
            if (service?.isPressDisplay() == true) {
                xml += "<advertising-id>" + AppContainer.peekInstance().deviceIds.advertisingId + "</advertising-id>"
                xml += "<vendor-id>" + AppContainer.peekInstance().deviceIds.vendorId + "</vendor-id>"
                val lastTimePurchased = ForceUpdateIdsFlag(AppContainer.peekInstance().context)
                // The force-update flag is one-shot: it is sent once and cleared, so the next
                // request omits it unless it is set again.
                if (lastTimePurchased.isSet()) {
                    xml += "<force-update-ids>1</force-update-ids>"
                    lastTimePurchased.clear()
                }
            }

            val request = ServerRequest("get-issues", false)
            request.extraXml = xml

            // The listeners fill response, issueIds and bundles while the reply is parsed, so they
            // must be registered before the request is sent.
            request.responseElement.getChild("issue").setStartElementListener(AttributeStartListener(response, 1))
            val issueIds = LinkedList<Any>()
            val bundles = LinkedList<BundleProduct>()
            request.responseElement.getChild("products").getChild("product-id").setStartElementListener(CatalogXmlListener(issueDate, issueIds, 1))
            request.responseElement
                    .getChild("internal-bundle-products")
                    .getChild("bundle")
            .setStartElementListener(ProductStartListener(bundles, 1))

            // The external service's attributes join the response under an "external-service-" prefix
            request.responseElement.getChild("external-service").setStartElementListener { attrs ->
                for (i in 0 until attrs.length) response["external-service-" + attrs.getLocalName(i)] = attrs.getValue(i)
            }
            // The collections are read right after this call returns, so they must be filled by
            // then.
            request.sendRequestWithDefaultTimeout(service, null)
            var ids: List<Any>? = null
            // Issue ids are passed on only if products came back and no store purchase was sent
            // (sku and token both null); otherwise ids stays null.
            if (issueIds.size > 0 && sku == null && token == null) {
                ids = issueIds
            }


            val result = GetIssuesResponse(response, ids, bundles, service
                    , includeSupplements, skipMessageQueue, false, null)

            result.isLimited = helper.isLimited
            // A "0" result syncs the library under its lock, hides the matching item and silences
            // its notification, then polls it. The poll sleeps 250 ms at most 20 times (5000 /
            // 250) and stops early once the item is partial, is missing, or the thread is
            // interrupted. An interrupt during sleep throws InterruptedException out of call.
            if ("0" == response["result"]) {
                val catalog = helper.myLibrary
                synchronized(catalog) { catalog.sync(helper.orderState.selectedService) }
                val item = helper.myLibrary.findByPrefixAndDate(helper.orderState.issuePrefix, helper.orderState.issueDate!!.date)
                if (item != null) {
                    item.isVisible = false
                    item.shouldNotify = false
                }
                var timeout = (5 * 1000).toLong()
                val step = 250L
                while (!Thread.currentThread().isInterrupted && item != null && !item.isPartial() && timeout > 0) {
                    Thread.sleep(step)
                    timeout -= step
                }
            } else {
                // Any other result attaches the newspaper title, or "" when none is found; a null
                // issuePrefix throws here.
                val newspaper = helper.newspaperDao.findNewspaper(helper.orderState.selectedService, helper.orderState.issuePrefix!!)
                val title: String = if (newspaper != null) newspaper.title else ""
                result.attributes["issue-title"] = title
            }

            return result
        }
        1//media duration
        -> {
            val url = arg as String
            var connection: HttpURLConnection
            var contentLength: Int
            var timeout: Long = 1000
            // Retries HEAD, with no retry limit, until a 200 answer reports a length other than 0
            // (-1 when chunked); waits
            // grow 2, 4, then capped at 5 seconds.
            while (true) {
                connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                contentLength = if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.contentLength else 0
                if (contentLength != 0) {
                    break
                }
                timeout = min(timeout * 2, (5 * 1000).toLong())
                Thread.sleep(timeout)
            }
            // The retriever is released in finally, even when setDataSource or extraction throws.
            val mediaMetadataRetriever = MediaMetadataRetriever()
            val durationStr = try {
                mediaMetadataRetriever.setDataSource(url, HashMap())
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            } finally {
                mediaMetadataRetriever.release()
            }
            // METADATA_KEY_DURATION is in milliseconds; null is returned when it is absent, and a
            // non-numeric string throws NumberFormatException.
            return if (durationStr != null) {
                durationStr.toLong()
            } else null
        }
        else//page sections
        -> {
            // Consecutive pages with the same sectionName merge into one PageSection, and
            // isCurrent marks the one whose page range holds currentPage. For example, pages 1–3
            // "News" and 4 "Sports" with currentPage 2 give two sections, with News 1–3 current.
            val wrapper = arg as ItemWrapper
            val list = ArrayList<Any>()
            var current: PageSection? = null

            for (page in wrapper.item.layout.getPages(false).orEmpty()) {
                if (current != null && current.firstPage.sectionName == page.sectionName) {
                    current.lastPage = page
                    // isCurrent is recomputed each time lastPage grows, since the range widened.
                    current.isCurrent = current.firstPage.pageNumber <= wrapper.item.currentPage && wrapper.item.currentPage <= current.lastPage.pageNumber
                    continue
                }
                // Pages with a null or empty section name start no section of their own.
                if (!page.sectionName.isNullOrEmpty()) {
                    current = PageSection(page)
                    current.isCurrent = current.firstPage.pageNumber <= wrapper.item.currentPage && wrapper.item.currentPage <= current.lastPage.pageNumber
                    list.add(current)
                }
            }

            // When no page has a section name, each page becomes its own one-page section.
            if (list.isEmpty()) {
                for (page in wrapper.item.layout.getPages(false).orEmpty()) {
                    val section = PageSection(page)
                    section.isCurrent = section.firstPage.pageNumber <= wrapper.item.currentPage && wrapper.item.currentPage <= section.lastPage.pageNumber
                    list.add(section)
                }
            }
            // Returns a read-only copy of the collected sections.
            return list.toList()
        }
        }
    }
}
