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

/**
 * Factory that builds a fresh CategoryMerger on every get call from its nine providers.
 */
public final class ScreenProvider implements sp.d_2 {
    public final er.a_2<IssuesRepository> settingsProvider;
    public final er.a_2<BillingManager> issueProvider;
    public final er.a_2<AppConfiguration> libraryProvider;
    public final er.a_2<PurchaseRequester> subscriptionProvider;
    public final er.a_2<ContextResources> pageProvider;
    public final er.a_2<CompositeAnalyticsTracker> adsProvider;
    public final er.a_2<ServiceManager> coreProvider;
    public final er.a_2<NewspaperDao> articleProvider;
    public final er.a_2<SubscriptionDependencies> profileProvider;

    /**
     * The field names do not match the types they hold; the order of the constructor arguments is
     * what counts.
     */
    public ScreenProvider(er.a_2<IssuesRepository> settingsProvider, er.a_2<BillingManager> issueProvider,
                          er.a_2<AppConfiguration> libraryProvider, er.a_2<PurchaseRequester> subscriptionProvider, er.a_2<ContextResources> pageProvider,
                          er.a_2<CompositeAnalyticsTracker> adsProvider, er.a_2<ServiceManager> coreProvider,
                          er.a_2<NewspaperDao> articleProvider, er.a_2<SubscriptionDependencies> profileProvider) {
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
     * Each provider is asked at call time, so dependencies resolve lazily and in argument order.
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
