package app.content

import android.util.Pair
import app.mirovik.HotspotManager

/**
 * Registered by the repository on itself; clears both cached values whenever a status update
 * reports enabled.
 */
class ConfigResetConsumer(
    private val configRepository: DefaultDalraVanConfigurationRepository
) : HotspotManager.StatusObserver {

    override fun accept(t: Any) {
        // Assumes each update is a Pair whose second element is a Boolean; anything else throws a
        // cast exception.
        val pair = t as Pair<*, *>
        val enabled = pair.second as Boolean

        // Drop the cached values so they are loaded again on next request
        if (enabled) {
            configRepository.apply {
                configuration = null
                notificationTitles = null
            }
        }
    }
}
