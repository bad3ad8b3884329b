/*
 * Wraps a service for comparisons keyed on its service id; hashCode converts that same id to an
 * Int, so equal wrappers always hash alike.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

/**
 * Equal when the service ids match.
 */
class ServiceIdentity(val service: Service) {

    override fun equals(other: Any?): Boolean {
        if (other != null && other is ServiceIdentity) {
            return service.serviceId == other.service.serviceId
        }
        return false
    }

    override fun hashCode(): Int {
        return service.serviceId.toInt()
    }
}
