/*
 * Runs blocking catalog work as a Callable chosen by kind. Kind 0 fetches the reader's active
 * bundles through an XML server request. Any other kind casts target to DataLoader and returns
 * what its load gives.
 */
package app.catalog4

import app.data.DataLoader
import com.evsanor.pressreader.android.core.Service
import issues.IssueItem
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class BundleLoader(private val target: Any?, private val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        when (kind) {
            0 -> {
                val service = target as Service?
                val list = ArrayList<IssueItem>()
                val request = ServerRequest("get-active-user-bundles", false)
                // This one mutable holder is passed to both listeners below, so they share the
                // current bundle value between them.
                val currentBundle = Ref.ObjectRef<IssueItem?>()
                val bundle = request.rootElement.getChild("user-bundles").getChild("user-bundle")
                bundle.setStartElementListener(BundleProductListener(list, currentBundle))
                bundle.getChild("bundle-items").getChild("item")
                    .setStartElementListener(CatalogXmlListener(currentBundle, service!!, 0))
                request.sendRequestWithDefaultTimeout(service, null)
                // The list is returned after the send call and holds whatever the listeners added
                // to it; CatalogRequests relies on this being a List of IssueItem.
                return list
            }
            else -> return (target as DataLoader).load()
        }
    }
}
