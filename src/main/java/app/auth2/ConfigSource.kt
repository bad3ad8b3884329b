package app.auth2

/** Where a configuration comes from: its loader fetches it. */
interface ConfigSource {
    val loader: Loader

    fun interface Loader {
        fun load(): Any
    }
}
