/*
 * Provider that builds a new PublicationsHubViewModel2 on each get() from eleven injected
 * providers. The constructor only stores the providers, and every dependency is fetched when get()
 * runs, once per call, so each view model receives whatever those providers return at that moment.
 */
package publications.hub;

import app.account.ContextResources;
import app.billing.trial.TrialEligibilityFacade;
import app.catalog.lambdas.BrazeCardsRepository;
import app.dalravan.hotspot.DalraVanHotSpotRepository;
import app.featured.FeaturedContentRepository2;
import app.permissions.NotificationPermissionChecker;
import books.BooksRepository;
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler;
import config.AppConfiguration;
import inject.Provider;
import notifications.NotificationPermission;
import storage.SettingsStore;
public final class PublicationsHubViewModel2Factory implements Provider {
    /**
     * Each field holds a provider rather than a dependency, so creating the factory builds none of
     * the dependencies.
     */
    public final inject.Provider<AppConfiguration> configurationProvider;
    public final inject.Provider<BooksRepository> booksRepositoryProvider;
    public final inject.Provider<ContextResources> contextResourcesProvider;
    public final inject.Provider<NotificationPermission> notificationPermissionProvider;
    public final inject.Provider<BrazeCardsRepository> brazeCardsRepositoryProvider;
    public final inject.Provider<DeepLinkHandler> deeplinkProvider;
    public final inject.Provider<NotificationPermissionChecker> permissionCheckerProvider;
    public final inject.Provider<TrialEligibilityFacade> trialEligibilityProvider;
    public final inject.Provider<SettingsStore> settingsProvider;
    public final inject.Provider<DalraVanHotSpotRepository> hotSpotRepositoryProvider;
    public final inject.Provider<FeaturedContentRepository2> featuredContentProvider;

    /**
     * The providers are stored without null checks; a null one only fails with
     * NullPointerException when get() dereferences it.
     */
    public PublicationsHubViewModel2Factory(inject.Provider<AppConfiguration> configurationProvider, inject.Provider<BooksRepository> booksRepositoryProvider, inject.Provider<ContextResources> contextResourcesProvider, inject.Provider<NotificationPermission> notificationPermissionProvider, inject.Provider<BrazeCardsRepository> brazeCardsRepositoryProvider, inject.Provider<DeepLinkHandler> deeplinkProvider, inject.Provider<NotificationPermissionChecker> permissionCheckerProvider, inject.Provider<TrialEligibilityFacade> trialEligibilityProvider, inject.Provider<SettingsStore> settingsProvider, inject.Provider<DalraVanHotSpotRepository> hotSpotRepositoryProvider, inject.Provider<FeaturedContentRepository2> featuredContentProvider) {
        this.configurationProvider = configurationProvider;
        this.booksRepositoryProvider = booksRepositoryProvider;
        this.contextResourcesProvider = contextResourcesProvider;
        this.notificationPermissionProvider = notificationPermissionProvider;
        this.brazeCardsRepositoryProvider = brazeCardsRepositoryProvider;
        this.deeplinkProvider = deeplinkProvider;
        this.permissionCheckerProvider = permissionCheckerProvider;
        this.trialEligibilityProvider = trialEligibilityProvider;
        this.settingsProvider = settingsProvider;
        this.hotSpotRepositoryProvider = hotSpotRepositoryProvider;
        this.featuredContentProvider = featuredContentProvider;
    }

    @Override // factory.Provider
    public final Object get() {
        // Java evaluates these arguments left to right, so the providers are queried in the listed
        // order, and one that throws stops the rest from being queried and no view model from
        // being built. Because every argument type differs, a misordered argument list does not
        // compile against the view model's constructor.
        return new PublicationsHubViewModel2(this.configurationProvider.get(), this.booksRepositoryProvider.get(), this.contextResourcesProvider.get(), this.notificationPermissionProvider.get(), this.brazeCardsRepositoryProvider.get(), this.deeplinkProvider.get(), this.permissionCheckerProvider.get(), this.trialEligibilityProvider.get(), this.settingsProvider.get(), this.hotSpotRepositoryProvider.get(), this.featuredContentProvider.get());
    }
}
