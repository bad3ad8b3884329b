/*
 * Dagger provider for SubscriptionInfoParser. Callers share one provider through Holder.INSTANCE,
 * which the JVM creates the first time Holder is used.
 */
package account2;

import dagger.internal.Provider;
import app.mapper.SubscriptionInfoParser;

public final class DataFactory implements Provider {
    public static final class Holder {
        public static final DataFactory INSTANCE = new DataFactory();
    }

    /**
     * Returns a new SubscriptionInfoParser on every call.
     */
    @Override
    public Object get() {
        return new SubscriptionInfoParser();
    }
}
