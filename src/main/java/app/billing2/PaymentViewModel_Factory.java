/*
 * Builds one SessionProvider from the eight dependency providers when the factory is made, then
 * answers each get by forwarding to it and casting the result. No other state is kept, so what get
 * returns, new or shared, is whatever that delegate returns.
 */
package app.billing2;

import javax.inject.Provider;

import analytics.CompositeAnalyticsTracker;
import app.account.ContextResources;
import app.billing.BillingManager;
import app.billing3.PurchaseRequester;
import config.AppConfiguration;
import app.config.UserSettings;
import app.inject.IssuesRepository;

/** Dagger's factory of PaymentViewModel under its generated name; SessionProvider builds each one. */
public final class PaymentViewModel_Factory implements dagger.internal.Provider<PaymentViewModel> {
    public final SessionProvider delegate;

    public PaymentViewModel_Factory(Provider<IssuesRepository> issues, Provider<BillingManager> billing,
                                    Provider<AppConfiguration> configuration, Provider<PurchaseRequester> purchases,
                                    Provider<ContextResources> resources, Provider<UserSettings> settings,
                                    Provider<SubscriptionDependencies> dependencies, Provider<CompositeAnalyticsTracker> analytics) {
        // The arguments reach SessionProvider in the same order this constructor takes them.
        delegate = new SessionProvider(issues, billing, configuration, purchases, resources, settings, dependencies, analytics);
    }

    @Override
    public PaymentViewModel get() {
        // The cast throws ClassCastException if the delegate returns anything other than a
        // PaymentViewModel.
        return (PaymentViewModel) delegate.get();
    }
}
