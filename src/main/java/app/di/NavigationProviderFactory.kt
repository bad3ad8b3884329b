package app.di

import app.config.AppConfiguration
import dagger.internal.Factory
import app.navigation.NavigationController
import app.provider.Provider
import app.routing.KymRouter
import app.routing.RouterDependencies
import app.routing.StandardNavigationController
import app.routing.StandardRouter

class NavigationProviderFactory(
    @JvmField val module: NavigationModule,
    @JvmField val appConfigProvider: Provider<AppConfiguration>,
    @JvmField val navigationControllerProvider: Provider<NavigationController>
) : Factory<Any> {

    /**
     * Returns a KYM router when KYM is enabled in the configuration and a standard router
     * otherwise.
     */
    override fun get(): Any {
        val appConfig = appConfigProvider.get()
        val navigationController = navigationControllerProvider.get()

        // The cast throws ClassCastException if the provided controller is not a
        // StandardNavigationController.
        val dependencies = RouterDependencies(appConfig, navigationController as StandardNavigationController)

        val config = dependencies.appConfiguration

        return if (config.kymConfig.enabled) {
            KymRouter(config, dependencies.navigationController)
        } else {
            StandardRouter(config, dependencies.navigationController)
        }
    }
}
