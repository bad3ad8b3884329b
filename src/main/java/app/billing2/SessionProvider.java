/*
 * A provider that builds a new PaymentViewModel on each get from eight injected providers. The
 * field names do not match the types they supply: authProvider gives the IssuesRepository,
 * geoProvider the BillingManager, settingsProvider the AppConfiguration, storeProvider the
 * PurchaseRequester, userProvider the ContextResources and payProvider the UserSettings. Only the
 * types and positions matter to the result.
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

public final class SessionProvider implements dagger.internal.Provider {
    public final Provider<IssuesRepository> authProvider;
    public final Provider<BillingManager> geoProvider;
    public final Provider<AppConfiguration> settingsProvider;
    public final Provider<PurchaseRequester> storeProvider;
    public final Provider<ContextResources> userProvider;
    public final Provider<UserSettings> payProvider;
    public final Provider<SubscriptionDependencies> profileProvider;
    public final Provider<CompositeAnalyticsTracker> analyticsProvider;

    public SessionProvider(
            Provider<IssuesRepository> authProvider,
            Provider<BillingManager> geoProvider,
            Provider<AppConfiguration> settingsProvider,
            Provider<PurchaseRequester> storeProvider,
            Provider<ContextResources> userProvider,
            Provider<UserSettings> payProvider,
            Provider<SubscriptionDependencies> profileProvider,
            Provider<CompositeAnalyticsTracker> analyticsProvider) {
        this.authProvider = authProvider;
        this.geoProvider = geoProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.userProvider = userProvider;
        this.payProvider = payProvider;
        this.profileProvider = profileProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        // The arguments go in field declaration order. The SubscriptionDependencies argument is
        // the kind of object that ProfileStateProvider builds.
        return new PaymentViewModel(
                this.authProvider.get(),
                this.geoProvider.get(),
                this.settingsProvider.get(),
                this.storeProvider.get(),
                this.userProvider.get(),
                this.payProvider.get(),
                this.profileProvider.get(),
                this.analyticsProvider.get());
    }
}
