/*
 * On a session change, evicts three filter caches, refreshes selectedCid for the current service,
 * and reloads the categories. Each cache is evicted under its own lock. A failure in one cache is
 * logged and does not stop the others, so all three are always attempted before the reload.
 */
package publications.hub

import app.catalog.filter.FilterItemsCache
import logging.Logger
import app.catalog4.CatalogRepository

class SessionChangedAction(private val owner: PublicationsHubViewModel2) : (Boolean) -> Unit {
    override fun invoke(acknowledge: Boolean) {
        val itemsCache = FilterItemsCache.getInstance()
        synchronized(itemsCache.itemsCache) {
            try {
                itemsCache.itemsCache.evict(-1)
            } catch (e: Throwable) {
                Logger.logError(e)
            }
        }
        synchronized(itemsCache.catalogCache) {
            try {
                itemsCache.catalogCache.evict(-1)
            } catch (e: Throwable) {
                Logger.logError(e)
            }
        }
        synchronized(itemsCache.sectionCache) {
            try {
                itemsCache.sectionCache.evict(-1)
            } catch (e: Throwable) {
                Logger.logError(e)
            }
        }
        // blockingGet waits on the calling thread for the result. With no current service,
        // selectedCid is left as it was.
        owner.currentService()?.let {
            owner.selectedCid = CatalogRepository.getThumbnailUrls(it)
                .blockingGet()
        }
        // The acknowledge flag is passed on to loadCategories unchanged.
        owner.loadCategories(acknowledge)
    }
}
