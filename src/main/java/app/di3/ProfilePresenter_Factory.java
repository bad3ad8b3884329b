/*
 * This adapts a ScreenProvider to Dagger's typed provider interface. The constructor hands all
 * nine providers to one ScreenProvider, and get() forwards to it and casts the result.
 */
package app.di3;

import javax.inject.Provider;

import analytics.CompositeAnalyticsTracker;
import app.account.ContextResources;
import app.billing.BillingManager;
import app.billing2.SubscriptionDependencies;
import app.billing3.PurchaseRequester;
import app.data.NewspaperDao;
import app.inject.IssuesRepository;
import com.evsanor.pressreader.android.core.ServiceManager;
import config.AppConfiguration;

/** Dagger's factory of CategoryMerger under the billing component's name; ScreenProvider builds each one. */
public final class ProfilePresenter_Factory implements dagger.internal.Provider<CategoryMerger> {
    /**
     * It is built once in the constructor, and every get() goes through this same ScreenProvider.
     */
    public final ScreenProvider delegate;

    public ProfilePresenter_Factory(Provider<IssuesRepository> issues, Provider<BillingManager> billing,
                                    Provider<AppConfiguration> configuration, Provider<PurchaseRequester> purchases,
                                    Provider<ContextResources> resources, Provider<CompositeAnalyticsTracker> analytics,
                                    Provider<ServiceManager> services, Provider<NewspaperDao> newspapers,
                                    Provider<SubscriptionDependencies> dependencies) {
        delegate = new ScreenProvider(issues, billing, configuration, purchases, resources, analytics, services, newspapers, dependencies);
    }

    @Override
    public CategoryMerger get() {
        // The result of delegate.get() is cast here. If ScreenProvider returned any other type, a
        // ClassCastException would be thrown at this line rather than further on at the caller.
        return (CategoryMerger) delegate.get();
    }
}
