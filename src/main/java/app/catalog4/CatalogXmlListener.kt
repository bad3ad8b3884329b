/*
 * Start-element listener with two modes chosen by kind. Kind 0 attaches a Publication, named and
 * given a cid from the attributes, to the IssueItem held in the shared reference, and does nothing
 * when none is held. Other kinds build an IapProduct and append it to the given list.
 */
package app.catalog4

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.iap.IapProduct
import issues.IssueItem
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import java.util.Date

class CatalogXmlListener(
    private val state: Any,
    private val payload: Any,
    private val kind: Int
) : StartElementListener {

    override fun start(attributes: Attributes?) {
        if (kind == 0) {
            val stateRef = state as Ref.ObjectRef<*>
            val service = payload as Service
            val item = stateRef.element as IssueItem? ?: return
            val list = item.getPublications()
            // Only the holder's publication is kept; the holder itself is dropped.
            val holder = Publication.Holder()
            holder.publication.apply {
                this.serviceId = service.serviceId
                this.title = attributes!!.getValue("publication-name")
                this.cid = attributes.getValue("publication-cid")
            }
            list.add(holder.publication)
            return
        }

        // state must be a Date and payload a mutable IapProduct list, or these casts throw
        // ClassCastException.
        val now = state as Date
        val outList = payload as MutableList<IapProduct>
        val product = IapProduct(
            attributes!!.getValue("product-name"),
            attributes.getValue("sku"),
            "1" == attributes.getValue("is-subscription"),
            "1" == attributes.getValue("non-consumable"),
            "1" == attributes.getValue("is-renewable"),
            attributes.getValue("back-issues"),
            attributes.getValue("internal-bundle-id")
        )
        val startDate = product.subscriptionStartDate
        // Subscriptions are only listed once their start date lies before the given date
        if (product.isSubscription && startDate != null && !now.after(startDate)) return
        outList.add(product)
    }
}
