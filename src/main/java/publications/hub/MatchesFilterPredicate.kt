/*
 * Accepts only ResourceUrlUpdatedEvents whose serviceName exactly equals the ONLINE_VIEW
 * resource's name.
 */
package publications.hub

import app.cache.resources.OnlineViewResource
import app.events.ResourceUrlUpdatedEvent

object MatchesFilterPredicate : (ResourceUrlUpdatedEvent) -> Boolean {
    override fun invoke(t: ResourceUrlUpdatedEvent): Boolean {
        return t.serviceName == OnlineViewResource.ONLINE_VIEW.name
    }

}
