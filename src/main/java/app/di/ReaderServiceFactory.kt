package app.di

import android.content.Context
import app.config.AppConfiguration
import dagger.internal.Factory
import app.kym.KymClient
import app.login.ClientConfigRepository
import app.newspapers.NewspaperProvider
import app.provider.Provider
import app.routing.KymNavigationController
import app.routing.NavigationConfig
import app.routing.NavigationControllerDependencies
import app.routing.StandardNavigationController
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability

class ReaderServiceFactory(
    @JvmField val module: NavigationModule,
    @JvmField val contextProvider: Provider<Context>,
    @JvmField val appConfigProvider: Provider<AppConfiguration>,
    @JvmField val serviceManagerProvider: Provider<ServiceManager>,
    @JvmField val newspaperProviderProvider: Provider<NewspaperProvider>,
    @JvmField val serviceReachabilityProvider: Provider<ServiceReachability>,
    @JvmField val clientConfigRepositoryProvider: Provider<ClientConfigRepository>
) : Factory<Any> {

    /**
     * Chooses the controller type from kymConfig.enabled at the moment of the call; only the KYM
     * controller gets a KymClient.
     */
    override fun get(): Any {
        val context = contextProvider.get()
        val appConfig = appConfigProvider.get()
        val serviceManager = serviceManagerProvider.get()
        val newspaperProvider = newspaperProviderProvider.get()
        val serviceReachability = serviceReachabilityProvider.get()
        val clientConfigRepository = clientConfigRepositoryProvider.get()

        val dependencies = NavigationControllerDependencies(
            context,
            appConfig,
            serviceManager,
            newspaperProvider,
            serviceReachability,
            NavigationConfig(appConfig, clientConfigRepository)
        )

        val config = dependencies.appConfiguration

        return if (config.kymConfig.enabled) {
            KymNavigationController(
                dependencies.context,
                config,
                KymClient(dependencies.serviceManager),
                dependencies.newspaperProvider,
                dependencies.serviceManager,
                dependencies.serviceReachability,
                dependencies.navigationConfig
            )
        } else {
            // The standard controller does not receive the newspaper provider, although the
            // provider is still resolved above.
            StandardNavigationController(
                dependencies.context,
                config,
                dependencies.serviceManager,
                dependencies.serviceReachability,
                dependencies.navigationConfig
            )
        }
    }
}
