/*
 * Service effect for the home feed: either no service or a provided service pair event.
 */
package app.homefeed

import app.events.ServicePairEvent
import app.mvi.SearchEffect

sealed interface ServiceState : SearchEffect {
    object NoService : ServiceState
    data class ServiceProvidedState(val service: ServicePairEvent) : ServiceState
}
