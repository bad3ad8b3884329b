/*
 * On every service flag event, sets hubSections to an empty resource and ignores the event's
 * content.
 */
package publications.hub

import app.account.Resource
import app.events.ServiceFlagEvent

private class ShowLoadingHandler(private val viewModel: PublicationsHubViewModel2): (ServiceFlagEvent) -> Unit {
    override fun invoke(p1: ServiceFlagEvent) {
        viewModel.hubSections.value = Resource.EmptyResource()
    }
}
