package com.evsanor.pressreader.android.core

/**
 * The app's services as the publications hub reads them, over the ServiceManager: the known
 * services, the selected (activated) ones, and a fresh copy of one service.
 */
class ServiceStore(private val serviceManager: ServiceManager) {

    /** With activeOnly, the services activated on this device; otherwise every known service. */
    fun loadServices(activeOnly: Boolean): List<Service> =
        if (activeOnly) serviceManager.activeServices else serviceManager.allServices

    /** Reloads the services from storage and returns the fresh copy of [service] (itself if gone). */
    fun refresh(service: Service): Service {
        serviceManager.reload()
        return serviceManager.findServiceById(service.serviceId) ?: service
    }

    /** The services the catalog is limited to: the activated ones. */
    fun selectedServices(): List<Service> = serviceManager.activeServices
}
