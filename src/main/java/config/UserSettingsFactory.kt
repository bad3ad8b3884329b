package config

import android.content.Context
import app.config.UserSettings
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the user settings over the configuration and build facts of the given providers. */
class UserSettingsFactory(
    private val contextProvider: Provider<*>,
    private val appConfigurationProvider: Provider<AppConfiguration>,
    private val generalInfoProvider: Provider<GeneralInfo>
) : Factory<UserSettings> {
    override fun get(): UserSettings =
        UserSettings(contextProvider.get() as Context, appConfigurationProvider.get(), generalInfoProvider.get())
}
