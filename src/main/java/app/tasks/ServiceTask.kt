package app.tasks

import app.catalog4.BundleIdsListener
import app.catalog4.BundleListener
import app.catalog4.ServerRequest
import app.consumers.LibraryItemDownloader

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref


/**
 * Runs one of two jobs chosen by mode, and payload must match it: 1 takes a
 * LibraryItemDownloader, and any other value takes a Service.
 */
class ServiceTask(val payload: Any?, val mode: Int) : Callable<Any?> {
    override fun call(): Any? = when (mode) {
        1 -> with(payload as LibraryItemDownloader) {
            fetchActivation()
        }

        else -> {
            val service = payload as Service
            val countryCode = Ref.ObjectRef<Bundle?>()
            val pageNumber = Ref.LongRef()
            val bundlesList = mutableListOf<Bundle>()
            val bundleNumbers = mutableListOf<String>()

            // Bundles request
            val bundlesRequest =
                ServerRequest("get-bundles", false)

            // The listeners below must be attached before the request is sent, because they fill
            // the lists while the response is parsed.
            val bundles =
                bundlesRequest.responseElement.getChild("bundles").getChild("bundle")
            val bundleGroups =
                bundlesRequest.responseElement.getChild("bundle-groups").getChild("bundle-group")

            bundles.setStartElementListener(
                BundleListener(
                    current = countryCode,
                    service = service,
                    idRef = pageNumber,
                    bundles = bundlesList
                )
            )
            val cidsElement =
                bundles.getChild("cids")
            if (cidsElement != null) {
                // Each listed cid joins the bundle whose start element came last.
                cidsElement.getChild("item")?.setStartElementListener { attributes ->
                    countryCode.element?.extraCids?.add(attributes.getValue("cid"))
                    // The item is also the bundle's entry for that title (its price, sections, dates).
                    countryCode.element?.bundleInfos?.add(com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo(attributes))
                }
            }

            bundleGroups.setStartElementListener(BundleIdsListener(bundleNumbers))
            bundlesRequest.sendRequestWithDefaultTimeout(service, null)

            // Bundles listed in any bundle group start out unselected, and all other bundles start
            // out selected.
            for (bundle in bundlesList) {
                bundle.isSelected = !bundleNumbers.contains(bundle.number)
            }
            bundlesList
        }
    }
}
