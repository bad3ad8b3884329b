package app.avatar;

import org.jetbrains.annotations.NotNull;

/**
 * Holds subscriptions so they can be released together. release() calls d() on the container.
 */
public class SubscriptionHolder {
    @NotNull
    public hq.a_2 subscriptions = new hq.a_2();

    public final void release() {
        this.subscriptions.d();
    }
}
