/*
 * Dagger provider that builds a new BundlePaymentViewModel on each get() from nine injected
 * providers: subscription bundle manager, context resources, issues repository, billing manager,
 * configuration, purchase requester, user settings, subscription dependencies and analytics
 * tracker. Each call asks every provider again, so any sharing of instances is decided by the
 * providers, not here.
 */
package app.catalog5;

import javax.inject.Provider;

import analytics.CompositeAnalyticsTracker;

import app.account.ContextResources;
import app.billing.BillingManager;
import app.billing2.SubscriptionDependencies;
import app.billing3.PurchaseRequester;
import app.bundles.SubscriptionBundleManager;
import app.inject.IssuesRepository;

import config.AppConfiguration;
import app.config.UserSettings;

public final class CatalogPresenterFactory implements dagger.internal.Provider {
    public final Provider<AppConfiguration> accountProvider;
    public final Provider<BillingManager> billingProvider;
    public final Provider<SubscriptionBundleManager> configProvider;
    public final Provider<IssuesRepository> downloadProvider;
    public final Provider<ContextResources> fileProvider;
    public final Provider<SubscriptionDependencies> networkProvider;
    public final Provider<CompositeAnalyticsTracker> settingsProvider;
    public final Provider<PurchaseRequester> syncProvider;
    public final Provider<UserSettings> userProvider;

    /**
     * Parameters arrive in the view model's argument order. Each is stored in the field of
     * matching Provider type, whatever that field is named.
     */
    public CatalogPresenterFactory(Provider<SubscriptionBundleManager> provider, Provider<ContextResources> provider2, Provider<IssuesRepository> provider3, Provider<BillingManager> provider4, Provider<AppConfiguration> provider5, Provider<PurchaseRequester> provider6, Provider<UserSettings> provider7, Provider<SubscriptionDependencies> provider8, Provider<CompositeAnalyticsTracker> provider9) {
        this.configProvider = provider;
        this.fileProvider = provider2;
        this.downloadProvider = provider3;
        this.billingProvider = provider4;
        this.accountProvider = provider5;
        this.syncProvider = provider6;
        this.userProvider = provider7;
        this.networkProvider = provider8;
        this.settingsProvider = provider9;
    }

    @Override
    public final Object get() {
        // The argument order must match BundlePaymentViewModel's constructor. All nine types
        // differ, so the compiler rejects a swap.
        return new BundlePaymentViewModel(this.configProvider.get(), this.fileProvider.get(), this.downloadProvider.get(), this.billingProvider.get(), this.accountProvider.get(), this.syncProvider.get(), this.userProvider.get(), this.networkProvider.get(), this.settingsProvider.get());
    }
}
