/*
 * Backs the debug settings by switching the static ServerRequest.serverKey and then resetting what
 * depends on the server: the resource URL downloader's preferences, the request signals, the
 * default service's authorization and every service's catalog. setServerMode persists and applies
 * a chosen mode. setDebugMode either restores the saved mode with the same reset sequence or sets
 * the key to "Productive".
 */
package settings

import app.auth2.AuthorizationManager
import app.cache.resources.ResourceUrlDownloader
import app.catalog4.RequestSignals
import app.catalog4.ServerRequest
import app.catalog6.CatalogRegistry
import app.config.UserSettings
import logging.Logger
import app.logging.LogcatTree
import app.prefs.PreferenceUtils
import app.services.ServiceMapper
import com.evsanor.pressreader.android.core.ServiceManager

class DebugSettingsImpl internal constructor(
        private val userSettings: UserSettings,
        private val serviceMapper: ServiceMapper,
        private val resourceUrlDownloader: ResourceUrlDownloader,
        private val deviceAuthorizationManager: AuthorizationManager,
        private val serviceManager: ServiceManager
) : DebugSettings {
    override fun reset() {
        // Deauthorizes the default service and then calls getDefaultService, the same pair that
        // runs after a server switch.
        deviceAuthorizationManager.deauthorize(serviceManager.defaultService, false)
        deviceAuthorizationManager.getDefaultService()
    }

    override fun getServiceList(): List<String> = ServerRequest.getServerNames().toList()

    override fun setServerMode(mode: String) {
        // The mode is persisted first, so getServerMode and getServerModeIndex report it
        // immediately.
        userSettings.prefs.edit().putString("debug_mode.server_mode", mode).apply()
        ServerRequest.serverKey = mode
        serviceMapper.serverName = mode
        serviceMapper.applyServerName(mode)
        // The downloader's preferences are wiped before refresh is called.
        resourceUrlDownloader.prefs.edit().clear().apply()
        resourceUrlDownloader.refresh()
        RequestSignals.attachSignal()
        deviceAuthorizationManager.deauthorize(serviceManager.defaultService, false)
        deviceAuthorizationManager.getDefaultService()
        // Each service's catalog goes through getOrCreateCatalog with true as the second argument.
        for (service in serviceManager.allServices) {
            CatalogRegistry.getOrCreateCatalog(service, true)
        }
    }

    override fun setDebugMode(enabled: Boolean) {
        PreferenceUtils.putBoolean(userSettings.prefs, "debug_mode", enabled)
        // A LogcatTree is planted on every call, whether debug mode is being enabled or disabled.
        Logger.plant(LogcatTree())
        if (enabled) {
            // Restores the saved server mode rather than a mode passed in, then runs the same
            // reset sequence as setServerMode, without the serviceMapper steps.
            ServerRequest.serverKey = userSettings.getSavedServerMode()
            resourceUrlDownloader.prefs.edit().clear().apply()
            resourceUrlDownloader.refresh()
            RequestSignals.attachSignal()
            deviceAuthorizationManager.deauthorize(serviceManager.defaultService, false)
            deviceAuthorizationManager.getDefaultService()
            for (service in serviceManager.allServices) {
                CatalogRegistry.getOrCreateCatalog(service, true)
            }

        } else {
            // Disabling skips every reset step and only sets the key back to "Productive".
            ServerRequest.serverKey = "Productive"
        }
    }

    override fun getServerMode(): String? = userSettings.getSavedServerMode()

    /**
     * Returns -1 when the saved mode is null or not among the server names.
     */
    override fun getServerModeIndex(): Int = ServerRequest.getServerNames().indexOf(userSettings.getSavedServerMode())
}
