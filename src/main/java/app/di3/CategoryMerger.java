/*
 * This is a plain holder. The constructor stores each dependency once in a public final field, and
 * callers read those fields directly. It has no methods and does no work.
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

/** What ScreenProvider builds: the nine dependencies it is given, in the order given. */
public final class CategoryMerger {
    /**
     * The fields are final, so an instance keeps the dependencies it was built with for its whole
     * life.
     */
    public final IssuesRepository issuesRepository;
    public final BillingManager billingManager;
    public final AppConfiguration appConfiguration;
    public final PurchaseRequester purchaseRequester;
    public final ContextResources resources;
    public final CompositeAnalyticsTracker analyticsTracker;
    public final ServiceManager serviceManager;
    public final NewspaperDao newspaperDao;
    public final SubscriptionDependencies dependencies;

    /**
     * Each argument goes unchecked into the field of the same name. A null argument is stored as
     * it is and fails only where a caller uses that field.
     */
    public CategoryMerger(IssuesRepository issuesRepository, BillingManager billingManager, AppConfiguration appConfiguration,
                          PurchaseRequester purchaseRequester, ContextResources resources, CompositeAnalyticsTracker analyticsTracker,
                          ServiceManager serviceManager, NewspaperDao newspaperDao, SubscriptionDependencies dependencies) {
        this.issuesRepository = issuesRepository;
        this.billingManager = billingManager;
        this.appConfiguration = appConfiguration;
        this.purchaseRequester = purchaseRequester;
        this.resources = resources;
        this.analyticsTracker = analyticsTracker;
        this.serviceManager = serviceManager;
        this.newspaperDao = newspaperDao;
        this.dependencies = dependencies;
    }
}
