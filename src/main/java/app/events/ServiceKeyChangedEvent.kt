package app.events

import com.evsanor.pressreader.android.core.Service

/**
 * Equality uses the service id and the password; the hash uses the service id.
 */
class ServiceKeyChangedEvent(val service: Service) {

    override fun equals(other: Any?): Boolean {
        if (other != null && other is ServiceKeyChangedEvent) {
            return service.serviceId == other.service.serviceId &&
                service.password == other.service.password
        }
        return false
    }

    override fun hashCode(): Int {
        return service.serviceId.toInt()
    }
}
