/*
 * Implements a Dagger provider whose get builds one of two objects, chosen by which constructor
 * set kind. The first constructor yields an EmailConsentViewModel from the service manager and
 * analytics tracker providers, and the second yields MirovikSettingsImpl from the hotspot
 * provider. Each get call creates a new instance.
 */
package authorization

import analytics.CompositeAnalyticsTracker
import app.di4.DefaultModule
import app.mirovik.HotspotManager
import com.evsanor.pressreader.android.core.ServiceManager
import settings.MirovikSettingsImpl

class ProviderFactory : dagger.internal.Provider<Any> {
    @JvmField
    val kind: Int
    @JvmField
    val provider: javax.inject.Provider<*>
    @JvmField
    val source: Any

    /**
     * The analytics provider is kept in source and cast back to a Provider inside get.
     */
    constructor(serviceManagerProvider: javax.inject.Provider<*>, analyticsTrackerProvider: javax.inject.Provider<*>) {
        kind = 0
        this.provider = serviceManagerProvider
        this.source = analyticsTrackerProvider
    }

    constructor(module: DefaultModule, hotspotControllerProvider: javax.inject.Provider<*>) {
        kind = 1
        // The module is stored in source but get does not read it for kind 1.
        source = module
        provider = hotspotControllerProvider
    }

    override fun get(): Any = when (kind) {
        0 -> EmailConsentViewModel(
            provider.get() as ServiceManager,
            (source as javax.inject.Provider<*>).get() as CompositeAnalyticsTracker
        )

        else -> {
            val hotspotController = provider.get() as HotspotManager

            MirovikSettingsImpl(hotspotController)
        }
    }

}
