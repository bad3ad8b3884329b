package app.ui

import android.content.ComponentCallbacks2
import android.content.res.Configuration

/**
 * [ComponentCallbacks2] that only implements [ComponentCallbacks2.onConfigurationChanged] function
 */
open class ConfigurationChangeCallbacks : ComponentCallbacks2 {
    override fun onConfigurationChanged(newConfig: Configuration) {
        // No op
    }

    final override fun onLowMemory() {
        // No op
    }

    override fun onTrimMemory(level: Int) {
        // No op
    }
}
