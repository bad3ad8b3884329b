/*
 * Supplies CategoryMerger objects through a dagger.internal.Provider. It holds nine javax.inject
 * providers, one for each CategoryMerger constructor argument. Each get() builds a fresh merger
 * from whatever those providers return at that moment. Creating the dependencies is thus put off
 * until a merger is requested. The constructor only stores the providers and calls none of them.
 */
package app.di3;

import app.account.ContextResources;
import app.billing.BillingManager;
import app.billing2.SubscriptionDependencies;
import app.billing3.PurchaseRequester;
import app.data.NewspaperDao;
import app.inject.IssuesRepository;
import analytics.CompositeAnalyticsTracker;
import com.evsanor.pressreader.android.core.ServiceManager;
import config.AppConfiguration;

public final class ScreenProvider implements dagger.internal.Provider {
    /**
     * Field names do not follow the types they supply. This one yields IssuesRepository, and every
     * other field likewise supplies the type in its declaration, not the one its name suggests.
     */
    public final javax.inject.Provider<IssuesRepository> settingsProvider;
    public final javax.inject.Provider<BillingManager> issueProvider;
    public final javax.inject.Provider<AppConfiguration> libraryProvider;
    public final javax.inject.Provider<PurchaseRequester> subscriptionProvider;
    public final javax.inject.Provider<ContextResources> pageProvider;
    public final javax.inject.Provider<CompositeAnalyticsTracker> adsProvider;
    public final javax.inject.Provider<ServiceManager> coreProvider;
    public final javax.inject.Provider<NewspaperDao> articleProvider;
    public final javax.inject.Provider<SubscriptionDependencies> profileProvider;

    /**
     * The providers are stored as given, with no null check, so a null provider fails only when
     * get() first calls it.
     */
    public ScreenProvider(javax.inject.Provider<IssuesRepository> settingsProvider, javax.inject.Provider<BillingManager> issueProvider,
                          javax.inject.Provider<AppConfiguration> libraryProvider, javax.inject.Provider<PurchaseRequester> subscriptionProvider, javax.inject.Provider<ContextResources> pageProvider,
                          javax.inject.Provider<CompositeAnalyticsTracker> adsProvider, javax.inject.Provider<ServiceManager> coreProvider,
                          javax.inject.Provider<NewspaperDao> articleProvider, javax.inject.Provider<SubscriptionDependencies> profileProvider) {
        super();
        this.settingsProvider = settingsProvider;
        this.issueProvider = issueProvider;
        this.libraryProvider = libraryProvider;
        this.subscriptionProvider = subscriptionProvider;
        this.pageProvider = pageProvider;
        this.adsProvider = adsProvider;
        this.coreProvider = coreProvider;
        this.articleProvider = articleProvider;
        this.profileProvider = profileProvider;
    }

    /**
     * Each call builds a new CategoryMerger and calls get() on all nine providers in constructor
     * order. Whether those return shared or new objects depends on how each provider is bound. The
     * return type is Object because the class implements the raw dagger.internal.Provider.
     */
    @Override public Object get() {
        return new CategoryMerger((IssuesRepository) this.settingsProvider.get(),
                (BillingManager) this.issueProvider.get(),
                (AppConfiguration) this.libraryProvider.get(),
                (PurchaseRequester) this.subscriptionProvider.get(),
                (ContextResources) this.pageProvider.get(),
                (CompositeAnalyticsTracker) this.adsProvider.get(),
                (ServiceManager) this.coreProvider.get(),
                (NewspaperDao) this.articleProvider.get(),
                (SubscriptionDependencies) this.profileProvider.get());
    }
}
