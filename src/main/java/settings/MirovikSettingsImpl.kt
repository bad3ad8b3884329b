package settings

import app.catalog4.HotspotStatusRequest
import app.mirovik.HotspotManager
import logging.Logger

class MirovikSettingsImpl internal constructor(private val mirovikController: HotspotManager) : MirovikSettings {
    override fun isMirovikEnabled(): Boolean = mirovikController.geoFenceEnabled

    /**
     * Restarts only when the user has not opted out of location.
     */
    override fun refreshMirovik() {
        if (!mirovikController.isLocationOptedOut) {
            mirovikController.restart()
        }
    }

    /**
     * Exceptions are logged and swallowed; the current geofence state is returned either way.
     */
    override fun updateMirovik(b: Boolean): Boolean {
        try {
            val request = HotspotStatusRequest.create(b)
            // A status fetch runs only when the request has no service info.
            if (request.serviceInfo == null) {
                mirovikController.fetchHotspotStatus(false)
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
        return mirovikController.geoFenceEnabled
    }

    override fun resetMirovik() {
        mirovikController.reset()
    }
}
