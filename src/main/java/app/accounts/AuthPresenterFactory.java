/*
 * Builds a new AccountsMenuViewModel each time get is called, taking one instance from each of six
 * injected providers and passing them to its constructor in a fixed order. The providers
 * themselves are held rather than their values, so every call asks each provider again; whether
 * that yields a shared or a fresh dependency is up to the provider. The view model is returned as
 * a plain Object through the InstanceFactory contract, so callers must cast it.
 */
package app.accounts;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import analytics.CompositeAnalyticsTracker;
import app.books3.ServiceCatalogRepository;
import app.factories.InstanceFactory;
import inject.InstanceProvider;
import app.config.UserSettings;
import dd.AccountPmMapper;

public final class AuthPresenterFactory implements InstanceFactory {
    /**
     * Supplies the AccountPmMapper that the view model receives as its first argument.
     */
    public final InstanceProvider<AccountPmMapper> subscriptionRepositoryProvider;
    public final InstanceProvider<UserSettings> userSettingsProvider;
    public final InstanceProvider<ServiceManager> serviceManagerProvider;
    public final InstanceProvider<ServiceCatalogRepository> catalogRepositoryProvider;
    public final InstanceProvider<ServiceReachability> serviceReachabilityProvider;
    public final InstanceProvider<CompositeAnalyticsTracker> analyticsTrackerProvider;

    public AuthPresenterFactory(InstanceProvider<AccountPmMapper> subscriptionRepositoryProvider,InstanceProvider<UserSettings> userSettingsProvider,InstanceProvider<ServiceManager> serviceManagerProvider,InstanceProvider<ServiceCatalogRepository> catalogRepositoryProvider,InstanceProvider<ServiceReachability> serviceReachabilityProvider,InstanceProvider<CompositeAnalyticsTracker> analyticsTrackerProvider) {
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        this.userSettingsProvider = userSettingsProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.serviceReachabilityProvider = serviceReachabilityProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public final Object get() {
        // Argument order must match the AccountsMenuViewModel constructor: mapper, settings,
        // service manager, catalog repository, reachability, then analytics.
        return new AccountsMenuViewModel(
                this.subscriptionRepositoryProvider.get(),
                this.userSettingsProvider.get(),
                this.serviceManagerProvider.get(),
                this.catalogRepositoryProvider.get(),
                this.serviceReachabilityProvider.get(),
                this.analyticsTrackerProvider.get()
        );
    }
}
