package app.events

import com.evsanor.pressreader.android.core.Service

/**
 * Equal when the passwords match, whatever the service ids are.
 */
class ServiceIdentity(val service: Service) {

    override fun equals(other: Any?): Boolean {
        if (other != null && other is ServiceIdentity) {
            return service.password == other.service.password
        }
        return false
    }

    /**
     * Two identities with the same password but different service ids give different hashes.
     */
    override fun hashCode(): Int {
        return service.serviceId.toInt()
    }
}
