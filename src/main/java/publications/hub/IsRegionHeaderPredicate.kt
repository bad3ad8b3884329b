/*
 * Accepts a resource URL update only when it names the region resource of the online view
 * resources.
 */
package publications.hub

import app.cache.resources.OnlineViewResource
import app.events.ResourceUrlUpdatedEvent

internal object IsRegionHeaderPredicate : (ResourceUrlUpdatedEvent) -> Boolean {

    override fun invoke(resourceUrlUpdatedEvent: ResourceUrlUpdatedEvent): Boolean {
        return resourceUrlUpdatedEvent.serviceName == OnlineViewResource.regionResource.name
    }
}
