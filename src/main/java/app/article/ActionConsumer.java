/*
 * Rx consumer that acts by kind: kind 0 publishes a loaded ConfigLoader and posts a RefreshEvent,
 * while every other kind, such as noop, ignores its item.
 */
package app.article;

import on.EventBus;
import io.reactivex.rxjava3.functions.Consumer;

public final class ActionConsumer implements Consumer {
    public static final ActionConsumer onLoaded = new ActionConsumer(0);
    public static final ActionConsumer noop = new ActionConsumer(1);
    public final int kind;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ConfigLoader configLoader = (ConfigLoader) obj;
                // Cleared before onNext, so subscribers that react right away already see loading
                // as false.
                ConfigLoader.loading = false;
                ConfigLoader.getConfigSubject().onNext(configLoader);
                EventBus.instance.post(new RefreshEvent());
                return;
            default:
                return;
        }
    }

    public ActionConsumer(int kind) {
        this.kind = kind;
    }
}
