package app.billing2;

import app.billing.BillingManager;
import app.bundles.SubscriptionBundleManager;
import app.catalog4.TrialEligibilityService;
import config.AppConfiguration;
import app.config.UserSettings;
import app.inject.ProfileRepository;
import app.inject.SubscriptionRepository;

/**
 * Factory that builds a new SubscriptionDependencies on every get call from seven providers.
 */
public final class ProfileStateProvider implements sp.d_2 {
    public final er.a_2<SubscriptionBundleManager> subscriptionBundleManagerProvider;
    public final er.a_2<SubscriptionRepository> subscriptionRepositoryProvider;
    public final er.a_2<TrialEligibilityService> trialEligibilityServiceProvider;
    public final er.a_2<BillingManager> billingManagerProvider;
    public final er.a_2<AppConfiguration> appConfigurationProvider;
    public final er.a_2<ProfileRepository> profileRepositoryProvider;
    public final er.a_2<UserSettings> userSettingsProvider;

    public ProfileStateProvider(
            er.a_2<SubscriptionBundleManager> subscriptionBundleManagerProvider,
            er.a_2<SubscriptionRepository> subscriptionRepositoryProvider,
            er.a_2<TrialEligibilityService> trialEligibilityServiceProvider,
            er.a_2<BillingManager> billingManagerProvider,
            er.a_2<AppConfiguration> appConfigurationProvider,
            er.a_2<ProfileRepository> profileRepositoryProvider,
            er.a_2<UserSettings> userSettingsProvider) {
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
        // Argument order must match the SubscriptionDependencies constructor; each provider is
        // resolved on every call, so nothing is cached here.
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
