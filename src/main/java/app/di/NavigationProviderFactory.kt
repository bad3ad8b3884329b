package app.di

import app.fragments2.AppRouter
import app.fragments2.NavBarBuilder
import app.navigation.BaseRouter
import app.navigation.NavigationBarController
import config.AppConfiguration
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the navigation bar over the app's router; KYM editions get the standard one too.
 */
class NavigationProviderFactory(
    @JvmField val module: NavigationModule,
    @JvmField val appConfigProvider: Provider<AppConfiguration>,
    @JvmField val navigationControllerProvider: Provider<BaseRouter>
) : Factory<NavigationBarController> {

    /** Throws ClassCastException if the router is not the app's AppRouter. */
    override fun get(): NavigationBarController =
        NavBarBuilder(appConfigProvider.get(), navigationControllerProvider.get() as AppRouter)
}
