package app.config

/**
 * The remote configuration values (key to text) that the app reads flags from; a key that is not
 * set keeps the caller's default.
 */
class RemoteConfig {
    @JvmField val store = Store()
    /** Where new values arrive from; ConfigurationUpdateListener puts them into the store. */
    @JvmField val source = Source()

    class Source {
        val updates: io.reactivex.rxjava3.subjects.PublishSubject<Map<String, String>> =
            io.reactivex.rxjava3.subjects.PublishSubject.create()
    }

    class Store {
        private val values = HashMap<String, String>()

        fun values(): Map<String, String> = values

        fun put(key: String, value: String) {
            values[key] = value
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        store.values()[key]?.toBooleanStrictOrNull() ?: defaultValue
}
