package issues

import app.bundles.StatusType
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import java.util.Date

/**
 * One of the user's bundle products (get-active-user-bundles): the user's product id, the
 * product, its status, its renewal date and the publications the bundle holds.
 */
class IssueItem(@JvmField val id: Int, @JvmField val product: BundleProduct, @JvmField val status: StatusType) {
    @JvmField var date: Date? = null
    private val publications: MutableList<Publication> = ArrayList()

    fun setRenewDate(date: Date?) {
        this.date = date
    }

    fun getPublications(): MutableList<Publication> = publications
}
