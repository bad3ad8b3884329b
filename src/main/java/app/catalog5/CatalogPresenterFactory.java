package app.catalog5;

import analytics.CompositeAnalyticsTracker;

import app.account.ContextResources;
import app.billing.BillingManager;
import app.billing2.SubscriptionDependencies;
import app.billing3.PurchaseRequester;
import app.bundles.SubscriptionBundleManager;
import app.inject.IssuesRepository;

import config.AppConfiguration;
import config.UserSettings;

/**
 * Builds a new BundlePaymentViewModel on each get().
 */
public final class CatalogPresenterFactory implements sp.d_2 {
    public final er.a_2<AppConfiguration> accountProvider;
    public final er.a_2<BillingManager> billingProvider;
    public final er.a_2<SubscriptionBundleManager> configProvider;
    public final er.a_2<IssuesRepository> downloadProvider;
    public final er.a_2<ContextResources> fileProvider;
    public final er.a_2<SubscriptionDependencies> networkProvider;
    public final er.a_2<CompositeAnalyticsTracker> settingsProvider;
    public final er.a_2<PurchaseRequester> syncProvider;
    public final er.a_2<UserSettings> userProvider;

    /**
     * Constructor parameter order differs from field name order; each provider is stored by type,
     * not by its field name.
     */
    public CatalogPresenterFactory(er.a_2<SubscriptionBundleManager> provider, er.a_2<ContextResources> provider2, er.a_2<IssuesRepository> provider3, er.a_2<BillingManager> provider4, er.a_2<AppConfiguration> provider5, er.a_2<PurchaseRequester> provider6, er.a_2<UserSettings> provider7, er.a_2<SubscriptionDependencies> provider8, er.a_2<CompositeAnalyticsTracker> provider9) {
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
        // Argument order must match the view model constructor; the field names do not describe
        // their contents.
        return new BundlePaymentViewModel(this.configProvider.get(), this.fileProvider.get(), this.downloadProvider.get(), this.billingProvider.get(), this.accountProvider.get(), this.syncProvider.get(), this.userProvider.get(), this.networkProvider.get(), this.settingsProvider.get());
    }
}
