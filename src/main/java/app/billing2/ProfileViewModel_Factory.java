/*
 * Builds one ProfileStateProvider from seven providers (bundles, subscriptions, trial eligibility,
 * billing, configuration, profile and settings) when the factory is made. Each get forwards to it
 * and casts the result to SubscriptionDependencies, so the factory holds only that delegate.
 */
package app.billing2;

import javax.inject.Provider;

import app.billing.BillingManager;
import app.bundles.SubscriptionBundleManager;
import app.catalog4.TrialEligibilityService;
import app.config.UserSettings;
import app.inject.ProfileRepository;
import app.inject.SubscriptionRepository;
import config.AppConfiguration;

/** Dagger's factory of the payment screens' SubscriptionDependencies under the billing component's name; ProfileStateProvider builds each one. */
public final class ProfileViewModel_Factory implements dagger.internal.Provider<SubscriptionDependencies> {
    public final ProfileStateProvider delegate;

    public ProfileViewModel_Factory(Provider<SubscriptionBundleManager> bundles, Provider<SubscriptionRepository> subscriptions,
                                    Provider<TrialEligibilityService> trialEligibility, Provider<BillingManager> billing,
                                    Provider<AppConfiguration> configuration, Provider<ProfileRepository> profile,
                                    Provider<UserSettings> settings) {
        // The providers go to ProfileStateProvider in the same order this constructor takes them.
        delegate = new ProfileStateProvider(bundles, subscriptions, trialEligibility, billing, configuration, profile, settings);
    }

    @Override
    public SubscriptionDependencies get() {
        // The cast throws ClassCastException if the delegate returns anything other than a
        // SubscriptionDependencies.
        return (SubscriptionDependencies) delegate.get();
    }
}
