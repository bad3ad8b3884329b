/*
 * Runs one of three jobs chosen by taskId and casts owner to the type that job needs, so a
 * mismatched owner throws ClassCastException.
 */
package app.document

import com.evsanor.pressreader.android.core.Service
import app.consumers.MyLibraryItem
import app.catalog4.SubscriptionStatusClient
import java.util.concurrent.Callable

class DocumentTask(
    private val owner: Any,
    private val taskId: Int
) : Callable<Any> {

    override fun call(): Any {
        return when (taskId) {
            0 -> {
                val item = owner as MyLibraryDocumentItem
                // The section list is built and loaded only once and is then cached on the item,
                // so later calls return the same list.
                if (item.sectionList == null) {
                    val sl = DocumentSectionList(item)
                    sl.loadItems()
                    item.sectionList = sl
                }
                item.sectionList!!
            }
            1 -> {
                val service = owner as Service
                SubscriptionStatusClient.fetchSubscriptionStatus(service)
            }
            else -> {
                val item = owner as MyLibraryItem
                item.removeFromLibrary()
                Unit
            }
        }
    }
}
