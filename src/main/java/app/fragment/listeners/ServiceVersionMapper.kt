/*
 * Maps a pairing event to whether its service is checked.
 */
package app.fragment.listeners

import app.events.ServicePairEvent

internal val ServiceVersionMapper = object : Function1<ServicePairEvent, Boolean> {

    override fun invoke(e: ServicePairEvent): Boolean {
        return e.service.checked
    }
}
