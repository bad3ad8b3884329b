/*
 * Builds an IssueItem from each product start element by wrapping a BundleProduct with its price,
 * flags and duration, plus a status and an optional renew date. Each item is appended to the
 * shared list and stored in the shared current reference.
 */
package app.catalog4

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import app.bundles.StatusType
import issues.IssueItem
import app.catalog4.DateFormats
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

class BundleProductListener(
    private val bundles: MutableList<IssueItem>,
    private val current: Ref.ObjectRef<IssueItem?>
) : StartElementListener {

    override fun start(attributes: Attributes?) {
        val attrs = attributes!!
        // A missing or non-numeric id throws NumberFormatException, which aborts this element.
        val productUserId = attrs.getValue("user-product-id").toInt()
        val productId = attrs.getValue("product-id").toInt()
        val productName = attrs.getValue("product-name")
        // Only the exact text "1" counts as true; an absent attribute or any other value gives
        // false.
        val isSubscription = "1" == attrs.getValue("is-subscription")
        val isConsumable = "1" == attrs.getValue("is-consumable")
        val isRenewable = "1" == attrs.getValue("is-auto-renewable")
        val price = attrs.getValue("formatted-bundle-price")
        val duration = DateFormats.parseIntOrDefault(attrs.getValue("issue-date-to"), 10, 1)
        val durationType = attrs.getValue("issue-date-to-type")
        val product = BundleProduct(
            productId,
            productName,
            isSubscription,
            isConsumable,
            isRenewable,
            price,
            BundleProduct.Duration(duration, durationType)
        )

        // An unknown or missing status name makes valueOf throw, so the item is never added.
        val statusType = StatusType.valueOf(attrs.getValue("status-name"))
        val item = IssueItem(productUserId, product, statusType)

        // getIndex returns -1 for an absent attribute, so the renew date stays unset unless it is
        // present; an unparseable date is only logged.
        if (attrs.getIndex("renew-date") >= 0) {
            try {
                val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                item.setRenewDate(parser.parse(attrs.getValue("renew-date")))
            } catch (e: ParseException) {
                Timber.e(e)
            }
        }

        bundles.add(item)
        current.element = item
    }
}
