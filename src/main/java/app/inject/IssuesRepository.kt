/*
 * Fetches issue data through one DQ "get-issues" request and maps its XML reply in two ways: into
 * a full issues response with store and bundle products, or into an access status. Both public
 * calls share requestIssues, which builds the request body, sends it and unwraps the reply into
 * XML or an error. The mapping runs before observeOn, so only the mapped result is delivered on
 * the Android main thread.
 */
package app.inject

import app.account2.GetIssuesXmlMapper
import account2.PurchaseInfoParser
import app.issueaccess.IssueAccessStatus
import app.xml.XmlNode
import app.billing3.BillingConfig
import app.dq.DqError
import app.dq.DqRequest
import app.dq.DqResponse
import app.dq.DqSuccess
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import app.catalog4.DateFormats
import app.network.RequestHelper
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ids.ForceUpdateIdsFlag
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Date

class IssuesRepository(val dqDataSource: BillingConfig, val xmlToGetIssuesMapper: GetIssuesXmlMapper, val xmlNodeToIssueAccessStatusMapper: PurchaseInfoParser) {

    fun getIssues(cid: String, date: Date, includeSupplements: Boolean, service: Service): Single<GetIssuesResponse> =
        requestIssues(cid, date, includeSupplements, service).map { xml -> mapIssues(xml, date, includeSupplements, service) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The account's access to the issue, as the same "get-issues" reply tells it: its result,
     * the credit balance of the user's bundles and the products on offer.
     */
    fun getIssueAccessStatus(cid: String, date: Date, service: Service): Single<IssueAccessStatus> =
        requestIssues(cid, date, false, service).map { xml -> xmlNodeToIssueAccessStatusMapper.parsePurchaseInfo(xml) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Builds the body as concatenated XML elements; which elements appear depends on
     * includeSupplements, the DQ enabled flag and whether the service is PressDisplay.
     */
    private fun requestIssues(cid: String, date: Date, includeSupplements: Boolean, service: Service): Single<XmlNode> {
        val dq = dqDataSource

        val issueDate = BillingConfig.DateFormatFactory
            .createDateFormat()
            .format(date)

        var bodyXml = "<CID>$cid</CID><issueDate>$issueDate</issueDate>"

        // Exactly one of the two flags is sent: supplements when requested, otherwise
        // skip-message-queue, so access-status requests always carry the latter.
        bodyXml += if (includeSupplements) {
            "<include-supplements>1</include-supplements>"
        } else {
            "<skip-message-queue>1</skip-message-queue>"
        }

        // Add google store or not
        if (dq.enabled) {
            bodyXml += "<google-store>1</google-store>"
        }
        // PressDisplay services also send the advertising and vendor ids from the general info.
        if (service.isPressDisplay()) {
            bodyXml += "<advertising-id>"
            bodyXml += dq.generalInfo.advertisingId + "</advertising-id>"

            bodyXml += "<vendor-id>"
            bodyXml += dq.generalInfo.vendorId + "</vendor-id>"

            // The force flag is cleared as soon as it is written into the body, so only the next
            // request built after it is set carries it.
            val updateChecker = ForceUpdateIdsFlag(dq.context)
            if (updateChecker.isSet()) {
                bodyXml += "<force-update-ids>1</force-update-ids>"
                updateChecker.clear()
            }
        }

        val request = DqRequest(
            service.toServiceInfo(),
            "get-issues",
            bodyXml
        )

        val requestSingle = RequestHelper.send(dq.requestHelper, request)

        // An error reply becomes a Single error carrying the DQ exception, so neither mapper ever
        // sees a failed reply.
        return requestSingle.map { dqResponse: DqResponse ->
            val response = dqResponse.response
            if (response !is DqSuccess) throw (response as DqError).exception
            response.xml
        }
    }

    /**
     * Reads offered store products from the products node and bundle products from
     * internal-bundle-products; each boolean flag is true only for the attribute value "1".
     */
    private fun mapIssues(xml: XmlNode, date: Date, includeSupplements: Boolean, service: Service): GetIssuesResponse {

            // The filter keeps non-subscriptions, subscriptions with no start date and those
            // starting before the requested date; for example, a subscription starting on the 10th
            // is dropped for an issue dated the 5th or the 10th, since after is strict.
            val products = xml.getChildByName("products")
                .children
                .map {
                    val productName = it.getAttribute("product-name")
                    val sku = it.getAttribute("sku")
                    val isSubscription = it.getAttribute("is-subscription") == "1"
                    val isQuantityBased = it.getAttribute("non-consumable") == "1"
                    val isRenewable = it.getAttribute("is-renewable") == "1"
                    val backIssuesDialogText = it.getAttribute("back-issues")
                    val internalBundleId = it.getAttribute("internal-bundle-id")

                    IapProduct(
                        productName,
                        sku,
                        isSubscription,
                        isQuantityBased,
                        isRenewable,
                        backIssuesDialogText,
                        internalBundleId
                    )
                }
                .filter { p ->
                    !p.isSubscription || p.subscriptionStartDate === null || date.after(
                        p.subscriptionStartDate
                    )
                }

            val bundlesProducts = xml.getChildByName("internal-bundle-products")
                .children
                .map {
                    val cId = it.getAttribute("id")
                    // A non-numeric id makes parseInt throw NumberFormatException, which fails the
                    // whole mapping.
                    val id = Integer.parseInt(cId)
                    val productName = it.getAttribute("product-name")
                    val isSubscription = it.getAttribute("is-subscription") == "1"
                    val isQuantityBased = it.getAttribute("non-consumable") == "1"
                    val isRenewable = it.getAttribute("is-renewable") == "1"
                    val price = it.getAttribute("price")

                    val cTo = it.getAttribute("issue-date-to")
                    val to = DateFormats.toInt(cTo, 10, 1)
                    val type = it.getAttribute("issue-date-to-type")

                    BundleProduct(
                        id,
                        productName,
                        isSubscription,
                        isQuantityBased,
                        isRenewable,
                        price,
                        BundleProduct.Duration(to, type)
                    )
                }

            // An empty store product list is passed as null, while the bundle list is passed even
            // when empty.
            return GetIssuesResponse(
                xml.getChildByName("issue").attributes,
                if (products.isNotEmpty()) products else null,
                bundlesProducts,
                service,
                includeSupplements,
                true,
                false,
                null
            )
    }

}
