/*
 * Supplies the settings screens with the user's settings and a view-model factory for the
 * all-settings, settings and auto-translate screens. The container is read when a provider runs,
 * while one SettingsRepository is built per component and shared by the view models that need it.
 * The shared component lives in SettingsComponentHolder, which Holder also reads.
 */
package injection

import analytics.CompositeAnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.config.UserSettings
import app.di4.AppContainer
import app.di4.ViewModelFactory
import app.settings.allviewmodel.SettingsAllViewModel
import app.settings3.SettingsViewModel
import autotranslate2.AutoTranslateSettingsViewModel
import javax.inject.Provider
import mirovik.MirovikRepository
import settings.DebugRepository
import settings.SettingsRepository

/** The settings screens' component: their view models and the user's settings. */
open class SettingsComponent(val appComponent: CoreComponent = CoreComponent()) {

    private val container get() = AppContainer.peekInstance()

    val settingsProvider: Provider<UserSettings> = Provider { container.userPreferences }

    /**
     * Built on first use by a view-model provider, then reused by every later view model of this
     * component.
     */
    private val settingsRepository by lazy {
        SettingsRepository(appComponent.context(), container.userPreferences, container.appConfiguration)
    }

    private val analytics: CompositeAnalyticsTracker get() = container.analytics

    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = Provider {
        ViewModelFactory(
            mapOf<Class<out ViewModel>, Provider<ViewModel>>(
                SettingsAllViewModel::class.java to Provider<ViewModel> {
                    // MirovikRepository and DebugRepository are new for each SettingsAllViewModel;
                    // only the settings repository is shared.
                    SettingsAllViewModel(
                        settingsRepository,
                        analytics,
                        MirovikRepository(appComponent.hotspotManager()),
                        DebugRepository(container.userPreferences)
                    )
                },
                SettingsViewModel::class.java to Provider<ViewModel> { SettingsViewModel(settingsRepository) },
                AutoTranslateSettingsViewModel::class.java to Provider<ViewModel> {
                    // The auto-translation repository is taken from the session dispatcher current
                    // at creation time.
                    AutoTranslateSettingsViewModel(container.sessionDispatcher.autoTranslationRepository, analytics)
                }
            )
        )
    }

    object Holder {
        @JvmStatic
        fun get(): SettingsComponent = SettingsComponentHolder.get()
    }
}

typealias SettingsComponentImpl = SettingsComponent

object SettingsComponentHolder {
    @JvmStatic
    var component: SettingsComponent? = null

    /**
     * Creates the component on the first get() and keeps it; assigning component first makes get()
     * return that one.
     */
    @JvmStatic
    fun get(): SettingsComponent = component ?: SettingsComponent().also { component = it }
}
