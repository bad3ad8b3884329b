/*
 * Posts the subject's current value again as loading, keeping its data and cache flag, so
 * observers see a refresh begin without losing the list they already show.
 */
package app.subscription4;

import app.account.Resource;

public final class SubscriptionsEmitter implements Runnable {
    public static final SubscriptionsEmitter instance = new SubscriptionsEmitter();

    @Override
    public final void run() {
        Resource current = SubscriptionManager.subscriptionsSubject.getValue();
        SubscriptionManager.subscriptionsSubject.onNext(current.loading(current.getData(), current.getFromCache()));
    }
}
