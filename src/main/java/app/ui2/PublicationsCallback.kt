/*
 * Handles loaded publication resources by notifying the fragment, then displaying them under the
 * Publications filter.
 */
package app.ui2

import app.account.Resource
import model.PublicationsFilter
import androidx.core.util.Consumer

internal class PublicationsCallback(private val owner: PublicationsFragment) : Consumer<Resource<*>?> {
    override fun accept(result: Resource<*>?) {
        // Null results are dropped without any fragment call.
        result?.let {
            owner.onPublicationsLoaded()
            owner.showResource(it, PublicationsFilter.Publications)
        }
    }
}
