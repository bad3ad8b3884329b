/*
 * An Rx mapping function that reads a subscription state's current activity. INSTANCE is a single
 * shared copy that holds no state.
 */
package app.catalog4;

import app.account.SubscriptionState;
import io.reactivex.rxjava3.functions.Function;

/** Whether a subscription state is active now (SubscriptionStatusClient.hasActiveSubscription). */
public final class ActiveSubscriptionMapper implements Function<SubscriptionState, Boolean> {
    public static final ActiveSubscriptionMapper INSTANCE = new ActiveSubscriptionMapper();

    @Override
    public Boolean apply(SubscriptionState state) {
        // A null state throws a NullPointerException here.
        return state.isCurrentlyActive();
    }
}
