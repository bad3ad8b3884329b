package settings

import app.catalog4.ServerRequest
import app.config.UserSettings

/** The debug section's server picker: the known server modes and the one in use. */
class DebugRepository(private val userSettings: UserSettings) {

    fun serviceNames(): List<String> = ServerRequest.serverUrls.keys.sorted()

    /** -1 when no mode was saved or the saved one is unknown. */
    fun selectedIndex(): Int = serviceNames().indexOf(userSettings.getSavedServerMode())

    val description: String get() = userSettings.getSavedServerMode() ?: ServerRequest.serverKey ?: ""

    /** Saves the chosen server mode and points requests at it. */
    suspend fun updateService(serviceId: String) {
        userSettings.prefs.edit().putString("server_mode", serviceId).apply()
        ServerRequest.serverKey = serviceId
    }
}
