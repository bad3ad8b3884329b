/*
 * Provider that builds a new PublicationDetailsViewModel on each get(), resolving its four
 * dependencies from injected providers only at that moment.
 */
package publications.hub;

import app.account.ContextResources;
import app.bundles.SubscriptionBundleManager;
import com.evsanor.pressreader.android.core.ServiceManager;
import config.AppConfiguration;
import inject.Provider;
public final class PublicationDetailsViewModelFactory implements Provider {
    /**
     * Providers are stored instead of their values, so constructing the factory never calls any of
     * them.
     */
    public final inject.Provider<SubscriptionBundleManager> bundleManagerProvider;
    public final inject.Provider<ContextResources> contextResourcesProvider;
    public final inject.Provider<AppConfiguration> configurationProvider;
    public final inject.Provider<ServiceManager> serviceManagerProvider;

    public PublicationDetailsViewModelFactory(inject.Provider<SubscriptionBundleManager> bundleManagerProvider, inject.Provider<ContextResources> contextResourcesProvider, inject.Provider<AppConfiguration> configurationProvider, inject.Provider<ServiceManager> serviceManagerProvider) {
        this.bundleManagerProvider = bundleManagerProvider;
        this.contextResourcesProvider = contextResourcesProvider;
        this.configurationProvider = configurationProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override // factory.Provider
    public final Object get() {
        // Each call asks every provider for one value, left to right in this order; if one throws,
        // later providers are not asked and no view model is built.
        return new PublicationDetailsViewModel(this.bundleManagerProvider.get(), this.contextResourcesProvider.get(), this.configurationProvider.get(), this.serviceManagerProvider.get());
    }
}
