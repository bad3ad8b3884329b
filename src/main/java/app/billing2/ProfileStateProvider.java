/*
 * A provider that assembles a SubscriptionDependencies from seven injected providers, one for each
 * constructor argument. The constructor only stores the providers. Nothing is resolved until get
 * is called, so building this object never creates the dependencies themselves.
 */
package app.billing2;

import javax.inject.Provider;

import app.billing.BillingManager;
import app.bundles.SubscriptionBundleManager;
import app.catalog4.TrialEligibilityService;
import config.AppConfiguration;
import app.config.UserSettings;
import app.inject.ProfileRepository;
import app.inject.SubscriptionRepository;

/**
 * There is no caching here, so every get call builds a new SubscriptionDependencies.
 */
public final class ProfileStateProvider implements dagger.internal.Provider {
    public final Provider<SubscriptionBundleManager> subscriptionBundleManagerProvider;
    public final Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    public final Provider<TrialEligibilityService> trialEligibilityServiceProvider;
    public final Provider<BillingManager> billingManagerProvider;
    public final Provider<AppConfiguration> appConfigurationProvider;
    public final Provider<ProfileRepository> profileRepositoryProvider;
    public final Provider<UserSettings> userSettingsProvider;

    /**
     * The parameter order is the same order in which get passes the resolved values to
     * SubscriptionDependencies, so reordering one without the other would mismatch arguments of
     * the same position.
     */
    public ProfileStateProvider(
            Provider<SubscriptionBundleManager> subscriptionBundleManagerProvider,
            Provider<SubscriptionRepository> subscriptionRepositoryProvider,
            Provider<TrialEligibilityService> trialEligibilityServiceProvider,
            Provider<BillingManager> billingManagerProvider,
            Provider<AppConfiguration> appConfigurationProvider,
            Provider<ProfileRepository> profileRepositoryProvider,
            Provider<UserSettings> userSettingsProvider) {
        this.subscriptionBundleManagerProvider = subscriptionBundleManagerProvider;
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        this.trialEligibilityServiceProvider = trialEligibilityServiceProvider;
        this.billingManagerProvider = billingManagerProvider;
        this.appConfigurationProvider = appConfigurationProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.userSettingsProvider = userSettingsProvider;
    }

    @Override
    public final Object get() {
        // Each provider's get is called anew on every call, so whether the parts are shared
        // between results depends on how those providers were bound.
        return new SubscriptionDependencies(
                subscriptionBundleManagerProvider.get(),
                subscriptionRepositoryProvider.get(),
                trialEligibilityServiceProvider.get(),
                billingManagerProvider.get(),
                appConfigurationProvider.get(),
                profileRepositoryProvider.get(),
                userSettingsProvider.get());
    }
}
