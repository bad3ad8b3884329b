/*
 * A Dagger provider that builds IssueViewModel instances. Each get() call reads all eleven stored
 * javax providers, casts their values to the view model's constructor parameter types and creates
 * a new view model, so nothing is cached between calls. The constructor only stores the providers,
 * and no dependency is requested until get() runs.
 */
package app.catalog.ui;

import analytics.CompositeAnalyticsTracker;
import app.billing.BillingManager;
import app.config.UserSettings;
import app.dalravan.hotspot.DalraVanHotSpotRepository;
import app.data.NewspaperDao;
import app.inject.IssuesRepository;
import app.inject.SubscriptionRepository;
import app.mirovik.HotspotManager;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.ui.IssueViewModel;
import config.AppConfiguration;

/**
 * Builds a new IssueViewModel per get() from its eleven providers, given in the order of the view
 * model's constructor.
 */
public final class IssueViewModelFactory implements dagger.internal.Provider<IssueViewModel> {
    /**
     * The fields use raw Provider types, so the compiler does not check what they yield. A
     * provider of the wrong type fails with a ClassCastException only when get() casts its value.
     */
    public final javax.inject.Provider serviceReachability;
    public final javax.inject.Provider serviceManager;
    public final javax.inject.Provider subscriptionsRepository;
    public final javax.inject.Provider billingService;
    public final javax.inject.Provider issueRepository;
    public final javax.inject.Provider newspaperAdapter;
    public final javax.inject.Provider mirovikController;
    public final javax.inject.Provider analyticsTracker;
    public final javax.inject.Provider applicationConfiguration;
    public final javax.inject.Provider userSettings;
    public final javax.inject.Provider dalraVanHotSpots;

    /**
     * Providers are matched by position, so the argument order must stay aligned with the casts
     * and argument order in get(). Swapping two of different types compiles but fails at get().
     */
    public IssueViewModelFactory(javax.inject.Provider serviceReachability, javax.inject.Provider serviceManager,
            javax.inject.Provider subscriptionsRepository, javax.inject.Provider billingService,
            javax.inject.Provider issueRepository, javax.inject.Provider newspaperAdapter,
            javax.inject.Provider mirovikController, javax.inject.Provider analyticsTracker,
            javax.inject.Provider applicationConfiguration, javax.inject.Provider userSettings,
            javax.inject.Provider dalraVanHotSpots) {
        this.serviceReachability = serviceReachability;
        this.serviceManager = serviceManager;
        this.subscriptionsRepository = subscriptionsRepository;
        this.billingService = billingService;
        this.issueRepository = issueRepository;
        this.newspaperAdapter = newspaperAdapter;
        this.mirovikController = mirovikController;
        this.analyticsTracker = analyticsTracker;
        this.applicationConfiguration = applicationConfiguration;
        this.userSettings = userSettings;
        this.dalraVanHotSpots = dalraVanHotSpots;
    }

    @Override
    public IssueViewModel get() {
        // This method asks every provider on each call, in field order. Whether each dependency is
        // a new object or a shared one depends on how its provider is scoped.
        return new IssueViewModel((ServiceReachability) serviceReachability.get(), (ServiceManager) serviceManager.get(),
                (SubscriptionRepository) subscriptionsRepository.get(), (BillingManager) billingService.get(),
                (IssuesRepository) issueRepository.get(), (NewspaperDao) newspaperAdapter.get(),
                (HotspotManager) mirovikController.get(), (CompositeAnalyticsTracker) analyticsTracker.get(),
                (AppConfiguration) applicationConfiguration.get(), (UserSettings) userSettings.get(),
                (DalraVanHotSpotRepository) dalraVanHotSpots.get());
    }
}
