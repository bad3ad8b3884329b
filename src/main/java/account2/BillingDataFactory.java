package account2;

import app.mapper.SubscriptionInfoParser;

/** Dagger's factory of the subscription info parser under the billing component's name; AccountDataFactory builds it. */
public final class BillingDataFactory implements dagger.internal.Factory<SubscriptionInfoParser> {
    @Override
    public SubscriptionInfoParser get() {
        return AccountDataFactory.InstanceHolder.INSTANCE.get();
    }

    public static final class InstanceHolder {
        public static final BillingDataFactory INSTANCE = new BillingDataFactory();
    }
}
