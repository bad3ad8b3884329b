package config

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider

/** Builds the app configuration for the context the given provider returns. */
class AppConfigurationFactory(private val contextProvider: Provider<*>) : Factory<AppConfiguration> {
    override fun get(): AppConfiguration = AppConfiguration(contextProvider.get() as Context)
}
