package app.billing3;

import javax.inject.Provider;

/** Dagger's factory of SubscriptionRequestHolder under the billing component's name: PairFactory's kind 0. */
public final class SubscriptionRequestHolderFactory {
    public static PairFactory create(Provider requestHelper, Provider analytics) {
        return PairFactory.create(requestHelper, analytics);
    }
}
