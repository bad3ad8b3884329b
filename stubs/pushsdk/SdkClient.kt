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
