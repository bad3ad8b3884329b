/*
 * Turns each bundle start element into a Bundle filled from the element's attributes, with
 * fallbacks for an unparseable prepaid type, content type and start date. The caller shares the
 * current-bundle reference, the id counter and the result list across elements, so each call
 * numbers the next bundle and makes it the current one.
 */
package app.catalog4

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import app.catalog4.DateFormats
import timber.log.Timber
import java.text.ParseException
import java.util.Date

class BundleListener(
    private val current: Ref.ObjectRef<Bundle?>,
    private val service: Service,
    private val idRef: Ref.LongRef,
    private val bundles: MutableList<Bundle>
) : StartElementListener {

    override fun start(attributes: Attributes?) {
        if (attributes == null) return

        val bundle = Bundle()
        bundle.serviceId = service.serviceId
        bundle.number = attributes.getValue("product-id")
        bundle.code = attributes.getValue("app-product-id")
        bundle.title = attributes.getValue("product-name")

        try {
            // valueOf throws on a missing or unknown name; either way the error is logged and the
            // bundle gets PrepaidType.Undefined.
            bundle.prepaidType = Bundle.PrepaidType.valueOf(attributes.getValue("product-type"))
        } catch (e: Exception) {
            Timber.e(e)
            bundle.prepaidType = Bundle.PrepaidType.Undefined
        }

        try {
            val typeValue = attributes.getValue("content-type").toInt()
            // A null or non-numeric content-type, or a number that no BundleType carries, throws
            // and becomes BundleType.Undefined.
            bundle.type = Bundle.BundleType.values().first { it.value == typeValue }
        } catch (e: Exception) {
            bundle.type = Bundle.BundleType.Undefined
        }

        bundle.minAge = attributes.getValue("issue-date-from") + attributes.getValue("issue-date-from-type")
        bundle.period = attributes.getValue("issue-date-to") + attributes.getValue("issue-date-to-type")
        // Unlike the fields above, a missing or non-numeric issue-date-to is not caught, so it
        // throws out of start and the bundle is never recorded.
        bundle.periodCount = attributes.getValue("issue-date-to").toInt()
        bundle.periodUnit = attributes.getValue("issue-date-to-type")
        bundle.isLocked = DateFormats.parseBoolean(attributes.getValue("is-flexible"))
        bundle.isSubscribed = DateFormats.parseBoolean(attributes.getValue("is-renewable"))
        bundle.isDownloaded = DateFormats.parseBoolean(attributes.getValue("is-renewable-in-appstore"))
        bundle.isFavorite = DateFormats.parseBoolean(attributes.getValue("is-subscription"))

        // Only a ParseException falls back, and it falls back to the moment of parsing.
        bundle.date = try {
            DateFormats.dateFormat.parse(attributes.getValue("bundle-start-date"))
        } catch (e: ParseException) {
            Date()
        }

        bundle.sortOrder = DateFormats.parseIntOrDefault(attributes.getValue("issues-limit"), 10, 0)
        bundle.subtitle = attributes.getValue("prepaid-issues-expired-after")
        bundle.description = attributes.getValue("itunes-product-id")
        bundle.coverUrl = attributes.getValue("currency")
        bundle.priceText = attributes.getValue("bundle-price")
        bundle.sortIndex = DateFormats.parseIntOrDefault(attributes.getValue("status"), 10, 0)
        bundle.isFiltered = DateFormats.parseBoolean(attributes.getValue("is-unlimited"))
        // Post-increment: this bundle takes the counter's current value and the shared counter
        // moves on, so consecutive elements get, for example, 5 and then 6.
        bundle.bundleId = idRef.element++

        if (bundle.sortIndex == 1) {
            bundles.add(bundle)
        }

        current.element = bundle
    }
}
