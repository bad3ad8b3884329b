/*
 * Builds event-bus streams about the service manager's default service, which the getters below
 * read again on each event.
 */
package app.fragment.listeners

import androidx.lifecycle.ViewModel
import on.EventBus
import config.AppConfiguration
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.events.ServiceUserInfoChangedEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager

class ServiceViewModel(private val serviceManager: ServiceManager, val appConfiguration: AppConfiguration) : ViewModel() {
    init {
        serviceManager.defaultService
    }

    /**
     * Emits the default service for each pairing event whose service is checked, but only while a
     * default exists.
     */
    val serviceFlow = EventBus.instance
            .listen(ServicePairEvent::class.java)
            .filter { ServiceVersionMapper(it) && service != null }
            .map { currentService }

    /**
     * Passes through only flag events whose service equals the current default.
     */
    val serviceReadyFlow = EventBus.instance
            .listen(ServiceFlagEvent::class.java)
            .filter { it.service == service }
            .map { it.service }

    val userInfoFlow = EventBus.instance
            .listen(ServiceUserInfoChangedEvent::class.java)
            .map { ServiceTitleMapper(it) }

    /** The current default service, or null while there is none. */
    val service: Service?
        get() = serviceManager.defaultService

    /**
     * Throws when there is no default; serviceFlow reads it only after its filter has seen one.
     */
    private val currentService: Service
        get() {
            return serviceManager.defaultService!!
        }
}
