/*
 * Collects the comma-separated values of a start element's bundleIds attribute into the shared
 * list, adding nothing when it is absent.
 */
package app.catalog4

import android.sax.StartElementListener
import org.xml.sax.Attributes

class BundleIdsListener(
    private val bundles: MutableList<String>
) : StartElementListener {

    override fun start(attributes: Attributes?) {
        val value = attributes!!.getValue("bundleIds")
        if (value != null) {
            bundles.addAll(value.split(","))
        }
    }
}
