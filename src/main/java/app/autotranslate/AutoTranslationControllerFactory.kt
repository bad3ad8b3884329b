/*
 * Builds a new AutoTranslationController on every get(), reading each of the four providers at
 * that call and passing the values in constructor order, so each controller gets what the
 * providers hand out at that moment.
 */
package app.autotranslate

import app.mirovik.HotspotManager
import com.evsanor.pressreader.android.core.ServiceReachability
import config.AppConfiguration
import dagger.internal.Factory
import javax.inject.Provider

/** Dagger factory of the auto-translation controller. */
class AutoTranslationControllerFactory(
    private val reachability: Provider<ServiceReachability>,
    private val hotspotManager: Provider<HotspotManager>,
    private val appConfiguration: Provider<AppConfiguration>,
    private val repository: Provider<AutoTranslationRepository>
) : Factory<AutoTranslationController> {
    override fun get() = AutoTranslationController(reachability.get(), hotspotManager.get(), appConfiguration.get(), repository.get())
}
