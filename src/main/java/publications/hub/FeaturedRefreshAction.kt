/*
 * Turns a refresh event into a featured-content refresh. The event is ignored, and the Single
 * returned by the books repository's refreshFeatured is passed on.
 */
package publications.hub

import app.events.RefreshEvent
import io.reactivex.rxjava3.core.Single

internal class FeaturedRefreshAction(
    private val parent: PublicationsHubViewModel2
) : (RefreshEvent) -> Single<Boolean> {

    override fun invoke(p1: RefreshEvent): Single<Boolean> {
        val repo = parent.booksRepository.getRepository()
        return repo.refreshFeatured()
    }
}
