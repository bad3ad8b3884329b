package app.billing2;

import analytics.CompositeAnalyticsTracker;
import app.account.ContextResources;
import app.billing.BillingManager;
import app.billing3.PurchaseRequester;
import config.AppConfiguration;
import app.config.UserSettings;
import app.inject.IssuesRepository;

/**
 * Factory that builds a fresh PaymentViewModel on every get call, resolving each of its eight
 * dependencies from its provider at that moment.
 */
public final class SessionProvider implements sp.d_2 {
    public final er.a_2<IssuesRepository> authProvider;
    public final er.a_2<BillingManager> geoProvider;
    public final er.a_2<AppConfiguration> settingsProvider;
    public final er.a_2<PurchaseRequester> storeProvider;
    public final er.a_2<ContextResources> userProvider;
    public final er.a_2<UserSettings> payProvider;
    public final er.a_2<SubscriptionDependencies> profileProvider;
    public final er.a_2<CompositeAnalyticsTracker> analyticsProvider;

    public SessionProvider(
            er.a_2<IssuesRepository> authProvider,
            er.a_2<BillingManager> geoProvider,
            er.a_2<AppConfiguration> settingsProvider,
            er.a_2<PurchaseRequester> storeProvider,
            er.a_2<ContextResources> userProvider,
            er.a_2<UserSettings> payProvider,
            er.a_2<SubscriptionDependencies> profileProvider,
            er.a_2<CompositeAnalyticsTracker> analyticsProvider) {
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
        // Argument order must match the PaymentViewModel constructor; the field names do not
        // describe the types they supply.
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
