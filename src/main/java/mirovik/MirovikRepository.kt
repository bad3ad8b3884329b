package mirovik

import app.mirovik.HotspotManager

/** The settings screen's view of the hotspot (mirovik) location feature. */
class MirovikRepository(private val hotspotManager: HotspotManager) {

    val isMirovikEnabled: Boolean get() = hotspotManager.geoFenceEnabled

    /** Reloads the hotspot state unless the user opted out of location. */
    fun refresh() {
        if (!hotspotManager.isLocationOptedOut()) {
            hotspotManager.fetchHotspotStatus(false)
        }
    }

    /** Turning the feature on clears the location opt-out; turning it off sets it. */
    fun setEnabled(enabled: Boolean) {
        hotspotManager.prefsFactory.defaultPreferences.edit().putBoolean("HS.LOCFENC.OPTOUT", !enabled).apply()
        if (enabled) refresh()
    }
}
