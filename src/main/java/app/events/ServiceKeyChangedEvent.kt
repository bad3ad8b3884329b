package app.events

import com.evsanor.pressreader.android.core.Service

/**
 * Equality uses the password alone; the hash uses the service id.
 */
class ServiceKeyChangedEvent(val service: Service) {

    override fun equals(other: Any?): Boolean {
        if (other != null && other is ServiceKeyChangedEvent) {
            return service.password == other.service.password
        }
        return false
    }

    override fun hashCode(): Int {
        return service.serviceId.toInt()
    }
}
