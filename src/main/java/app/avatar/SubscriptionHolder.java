/*
 * Groups subscriptions in one CompositeDisposable so that release disposes them all at once.
 */
package app.avatar;

import org.jetbrains.annotations.NotNull;

public class SubscriptionHolder {
    @NotNull
    public io.reactivex.rxjava3.disposables.CompositeDisposable subscriptions = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    public final void release() {
        this.subscriptions.dispose();
    }
}
