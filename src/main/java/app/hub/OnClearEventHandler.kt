/*
 * On a service flag event, replaces the hub's items with an empty resource.
 */
package app.hub

import app.account.Resource
import app.events.ServiceFlagEvent

class OnClearEventHandler(val owner: HubViewModel) : Function1<ServiceFlagEvent, Unit> {
    override fun invoke(event: ServiceFlagEvent) {
        owner.itemsLiveData.setValue(Resource.EmptyResource())
    }
}
