/*
 * Dagger factory that returns a new SubscriptionRepository on each get call, built from fresh
 * provider values and a new SubscriptionsDqDataSource over the purchase requester's request
 * helper. Whether the cache, trial service, parser or configuration are shared depends on their
 * providers. Because the parameters are raw providers, a wrong argument order is not caught when
 * the factory is built; it shows up as a ClassCastException when get runs.
 */
package app.inject;

import javax.inject.Provider;

import app.billing3.PurchaseRequester;
import app.catalog4.TrialEligibilityService;
import app.datasource.SubscriptionsDqDataSource;
import app.factory2.SubscriptionsCacheDataSource;
import app.mapper.SubscriptionInfoParser;
import config.AppConfiguration;

/** Builds a new SubscriptionRepository over the requester's helper, the cache, the trial service, the parser and the configuration. */
public final class SubscriptionRepositoryFactory implements dagger.internal.Factory<SubscriptionRepository> {
    public final Provider<PurchaseRequester> requester;
    public final Provider<SubscriptionsCacheDataSource> cache;
    public final Provider<TrialEligibilityService> trialEligibility;
    public final Provider<SubscriptionInfoParser> parser;
    public final Provider<AppConfiguration> appConfiguration;

    /**
     * Raw providers are stored unchecked; the order is requester, cache, trial eligibility,
     * parser, configuration.
     */
    public SubscriptionRepositoryFactory(Provider requester, Provider cache, Provider trialEligibility,
                                         Provider parser, Provider appConfiguration) {
        this.requester = requester;
        this.cache = cache;
        this.trialEligibility = trialEligibility;
        this.parser = parser;
        this.appConfiguration = appConfiguration;
    }

    /**
     * Static creator that takes the same arguments in the same order as the constructor.
     */
    public static SubscriptionRepositoryFactory create(Provider requester, Provider cache, Provider trialEligibility,
                                                       Provider parser, Provider appConfiguration) {
        return new SubscriptionRepositoryFactory(requester, cache, trialEligibility, parser, appConfiguration);
    }

    @Override
    public final SubscriptionRepository get() {
        // The requester is asked for its helper on each call, and the data source wrapping it is
        // never reused.
        return new SubscriptionRepository(new SubscriptionsDqDataSource(requester.get().getRequestHelper()), cache.get(),
                trialEligibility.get(), parser.get(), appConfiguration.get());
    }
}
