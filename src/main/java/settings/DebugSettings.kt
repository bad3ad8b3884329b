package settings

/** The debug panel's server mode and debug switches. */
interface DebugSettings {
    fun reset()

    fun getServiceList(): List<String>

    fun setServerMode(mode: String)

    fun setDebugMode(enabled: Boolean)

    fun getServerMode(): String?

    fun getServerModeIndex(): Int
}
