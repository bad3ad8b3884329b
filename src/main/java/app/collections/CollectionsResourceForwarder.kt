/*
 * Passes each non-null collection resource to the fragment's onCollectionsLoaded; null emissions
 * are dropped.
 */
package app.collections

import app.account.Resource
import app.article.ArticleCollection

class CollectionsResourceForwarder(private val owner: CollectionsBaseFragment) : (Resource<ArticleCollection>?) -> Unit {
    override fun invoke(resource: Resource<ArticleCollection>?) {
        if (resource != null) {
            owner.onCollectionsLoaded(resource)
        }
    }
}
