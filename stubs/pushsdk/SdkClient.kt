// Stand-in for the push SDK's client: one client a process, created by init() with the server key,
// then configured and activated; it keeps its settings in memory and sends nothing.
package pushsdk

import android.content.Context
import sdkinit.SdkInitializer

class SdkClient private constructor(val context: Context, val serverKey: String) {
    var config: String? = null
        private set
    var siteId: String? = null
    var prepared = false
        private set
    var active = false
        private set
    var autoTrackEnabled = false
    var autoPushEnabled = false

    fun applyConfig(config: String?) {
        this.config = config
    }

    /** Events tracked while active, in order: name and value. */
    val trackedEvents = ArrayList<Pair<String, String?>>()

    fun trackEvent(name: String, value: String?) {
        if (active) trackedEvents.add(name to value)
    }

    fun prepare() {
        prepared = true
    }

    /** A client that was not prepared stays inactive. */
    fun activate() {
        active = prepared
    }

    companion object {
        private var instance: SdkClient? = null

        @JvmStatic
        fun init(context: Context, serverKey: String) {
            check(SdkInitializer.initialized) { "SdkInitializer.initialize() must run first" }
            instance = SdkClient(context, serverKey)
        }

        @JvmStatic
        fun getInstance(): SdkClient = checkNotNull(instance) { "SdkClient.init() must run first" }
    }
}
