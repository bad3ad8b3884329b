// Stand-in for the push SDK's initializer: marks the SDK initialised before a client is created.
package sdkinit

object SdkInitializer {
    @JvmStatic
    var initialized = false
        private set

    @JvmStatic
    fun initialize() {
        initialized = true
    }
}
