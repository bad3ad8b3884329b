/*
 * Gives Dagger a new SubscriptionInfoParser on every get, with no caching; BillingDataFactory
 * forwards to the one shared instance held in InstanceHolder.
 */
package account2;

import app.mapper.SubscriptionInfoParser;

/** Builds a new SubscriptionInfoParser on each get. */
public final class AccountDataFactory implements dagger.internal.Factory<SubscriptionInfoParser> {
    @Override
    public final SubscriptionInfoParser get() {
        return new SubscriptionInfoParser();
    }

    public static final class InstanceHolder {
        public static final AccountDataFactory INSTANCE = new AccountDataFactory();
    }
}
