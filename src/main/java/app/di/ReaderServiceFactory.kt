/*
 * Dagger factory that builds a new AppRouter on each get. It gathers its providers' values into a
 * NavigationDependencies together with a fresh AppFragmentFactory. It then passes that object's
 * context, configuration, service manager, reachability and fragment factory to the router.
 */
package app.di

import android.content.Context
import app.books3.SignInProviders
import app.data.NewspaperDao
import app.fragments2.AppFragmentFactory
import app.fragments2.AppRouter
import app.fragments2.NavigationDependencies
import app.navigation.BaseRouter
import config.AppConfiguration
import dagger.internal.Factory
import javax.inject.Provider
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability

/**
 * Builds the app's router (navigation controller); KYM editions get the standard router too.
 */
class ReaderServiceFactory(
    @JvmField val module: NavigationModule,
    @JvmField val contextProvider: Provider<Context>,
    @JvmField val appConfigProvider: Provider<AppConfiguration>,
    @JvmField val serviceManagerProvider: Provider<ServiceManager>,
    @JvmField val newspaperProviderProvider: Provider<NewspaperDao>,
    @JvmField val serviceReachabilityProvider: Provider<ServiceReachability>,
    @JvmField val clientConfigRepositoryProvider: Provider<SignInProviders>
) : Factory<BaseRouter> {

    /**
     * The configuration is fetched once, so the fragment factory and the dependencies share the
     * same instance.
     */
    override fun get(): BaseRouter {
        val appConfig = appConfigProvider.get()
        val dependencies = NavigationDependencies(
            contextProvider.get(),
            appConfig,
            serviceManagerProvider.get(),
            newspaperProviderProvider.get(),
            serviceReachabilityProvider.get(),
            AppFragmentFactory(appConfig, clientConfigRepositoryProvider.get())
        )
        // Declared as BaseRouter; NavigationProviderFactory casts the result back to AppRouter and
        // would throw if this returned another type.
        return AppRouter(
            dependencies.context,
            dependencies.appConfiguration,
            dependencies.serviceManager,
            dependencies.serviceReachability,
            dependencies.fragmentFactory
        )
    }
}
