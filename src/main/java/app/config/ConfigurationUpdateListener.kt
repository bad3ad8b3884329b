package app.config

/** Puts each update of the remote configuration into its store. */
class ConfigurationUpdateListener(private val remoteConfig: RemoteConfig) : (Map<String, String>) -> Unit {
    override fun invoke(values: Map<String, String>) {
        values.forEach { (key, value) -> remoteConfig.store.put(key, value) }
    }
}
