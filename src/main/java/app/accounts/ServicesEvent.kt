/*
 * Search effects marking a services request and its loaded ServiceModel list.
 */
package app.accounts

import app.mvi.SearchEffect
import model.ServiceModel

sealed interface ServicesEvent : SearchEffect {
    object ServicesRequested : ServicesEvent
    data class ServicesLoaded(val services: List<ServiceModel>) : ServicesEvent
}
