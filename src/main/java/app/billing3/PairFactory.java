/*
 * Builds one of two objects from a pair of upstream providers, chosen by the kind given at
 * construction. Kind 0 combines a RequestHelper and a GeneralInfoSource into a
 * SubscriptionRequestHolder. Any other kind combines a ContentConfig and an
 * OnlineServicesAccessTokenProvider into a FeaturedContentRemoteDataSource. Each get queries first
 * and then second, so the order of the two arguments matters.
 */
package app.billing3;

import javax.inject.Provider;

import app.catalog4.OnlineServicesAccessTokenProvider;
import app.content.ContentConfig;
import app.featured.remote.FeaturedContentRemoteDataSource;
import app.info.GeneralInfoSource;
import app.network.RequestHelper;

public final class PairFactory implements dagger.internal.Provider {
    public final int kind;
    /**
     * first supplies the first constructor argument for either kind, and second supplies the
     * second; swapping them makes the casts fail.
     */
    public final Provider first;
    public final Provider second;

    public PairFactory(Provider source, Provider source2, int kind) {
        this.kind = kind;
        this.first = source;
        this.second = source2;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                RequestHelper requestHelper = (RequestHelper) this.first.get();
                GeneralInfoSource generalInfoSource = (GeneralInfoSource) this.second.get();
                SubscriptionRequestHolder holder = new SubscriptionRequestHolder(requestHelper, generalInfoSource);
                return holder;
            }
            // AppComponentImpl passes kind 1, so this branch serves the search screen's featured
            // content; both lambdas it is given run on each get.
            default: {
                ContentConfig contentConfig = (ContentConfig) this.first.get();
                OnlineServicesAccessTokenProvider tokenProvider = (OnlineServicesAccessTokenProvider) this.second.get();
                FeaturedContentRemoteDataSource dataSource = new FeaturedContentRemoteDataSource(contentConfig, tokenProvider);
                return dataSource;
            }
        }
    }

    public static PairFactory create(Provider source, Provider source2) {
        return new PairFactory(source, source2, 0);
    }
}
