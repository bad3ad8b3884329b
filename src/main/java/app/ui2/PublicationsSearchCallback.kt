/*
 * Shows non-null search results under the PublicationsSearch filter, without calling
 * onPublicationsLoaded.
 */
package app.ui2

import app.account.Resource
import model.PublicationsFilter
import androidx.core.util.Consumer

internal class PublicationsSearchCallback(private val owner: PublicationsFragment) : Consumer<Resource<*>?> {
    override fun accept(result: Resource<*>?) {
        result?.let { owner.showResource(it, PublicationsFilter.PublicationsSearch) }
    }

}
