package settings

import app.mirovik.HotspotManager
import logging.Logger

class MirovikSettingsImpl internal constructor(private val mirovikController: HotspotManager) : MirovikSettings {
    override fun isMirovikEnabled(): Boolean = mirovikController.geoFenceEnabled

    /**
     * Restarts only when the user has not opted out of location.
     */
    override fun refreshMirovik() {
        if (!mirovikController.isLocationOptedOut()) {
            mirovikController.subscribeToStatus()
        }
    }

    /**
     * Fetches the hotspot status again. Exceptions are logged and swallowed; the current geofence
     * state is returned either way.
     */
    override fun updateMirovik(b: Boolean): Boolean {
        try {
            mirovikController.fetchHotspotStatus(false)
        } catch (e: Exception) {
            Logger.d(e)
        }
        return mirovikController.geoFenceEnabled
    }

    override fun resetMirovik() {
        mirovikController.disposeSubscriptions()
    }
}
