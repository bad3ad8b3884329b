/*
 * Keeps the eight providers a SubscriptionViewModel needs. On every get it resolves each of them
 * and passes the values to the view model's constructor. Nothing is cached, so two gets build two
 * view models, even where the providers hand back shared dependencies.
 */
package app.billing2;

import javax.inject.Provider;

import analytics.CompositeAnalyticsTracker;
import app.account.ContextResources;
import app.billing.BillingManager;
import app.billing3.PurchaseRequester;
import app.config.UserSettings;
import app.inject.IssuesRepository;
import config.AppConfiguration;

/** Builds a new SubscriptionViewModel on each get. */
public final class SubscriptionViewModelProvider implements dagger.internal.Factory<SubscriptionViewModel> {
    public final Provider<IssuesRepository> issues;
    public final Provider<BillingManager> billing;
    public final Provider<AppConfiguration> appConfiguration;
    public final Provider<PurchaseRequester> purchases;
    public final Provider<ContextResources> resources;
    public final Provider<UserSettings> userSettings;
    public final Provider<SubscriptionDependencies> paymentData;
    public final Provider<CompositeAnalyticsTracker> analytics;

    /**
     * The raw Provider parameters are stored in typed fields without a check, so a provider of the
     * wrong kind fails only when get passes its value on, with a ClassCastException.
     */
    public SubscriptionViewModelProvider(Provider issues, Provider billing, Provider appConfiguration, Provider purchases,
                                         Provider resources, Provider userSettings, Provider paymentData, Provider analytics) {
        this.issues = issues;
        this.billing = billing;
        this.appConfiguration = appConfiguration;
        this.purchases = purchases;
        this.resources = resources;
        this.userSettings = userSettings;
        this.paymentData = paymentData;
        this.analytics = analytics;
    }

    @Override
    public final SubscriptionViewModel get() {
        // The providers are resolved left to right in the constructor's parameter order. If one of
        // them throws, get fails before any view model is built.
        return new SubscriptionViewModel(issues.get(), billing.get(), appConfiguration.get(),
                purchases.get(), resources.get(), userSettings.get(),
                paymentData.get(), analytics.get());
    }
}
