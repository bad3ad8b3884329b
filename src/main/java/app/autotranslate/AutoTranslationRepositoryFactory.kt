/*
 * Builds a new AutoTranslationRepository on every get(), reading its three providers at that call;
 * the repository then wraps the user settings' preferences in its Storage.
 */
package app.autotranslate

import analytics.CompositeAnalyticsTracker
import app.config.UserSettings
import config.AppConfiguration
import dagger.internal.Factory
import javax.inject.Provider

/** Dagger factory of the auto-translation repository. */
class AutoTranslationRepositoryFactory(
    private val appConfiguration: Provider<AppConfiguration>,
    private val userSettings: Provider<UserSettings>,
    private val analyticsTracker: Provider<CompositeAnalyticsTracker>
) : Factory<AutoTranslationRepository> {
    override fun get() = AutoTranslationRepository(appConfiguration.get(), userSettings.get(), analyticsTracker.get())
}
