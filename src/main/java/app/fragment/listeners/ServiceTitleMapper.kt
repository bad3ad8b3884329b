/*
 * Maps a user-info change event to its service's userInfo, and throws if that is null.
 */
package app.fragment.listeners

import app.events.ServiceUserInfoChangedEvent

internal val ServiceTitleMapper = object : Function1<ServiceUserInfoChangedEvent, Any> {
    override fun invoke(event: ServiceUserInfoChangedEvent): Any {
        return event.service.userInfo!!
    }
}
