package consumers;

import app.translation.CollectionEditDialog;
import io.reactivex.rxjava3.functions.Consumer;
import logging.Logger;

/**
 * A failed request of a screen: logged, then (kind 2, the collection dialog) its progress is
 * taken down and the error shown.
 */
public final class FailureConsumer implements Consumer<Throwable> {
    public final Object target;
    public final int kind;

    public FailureConsumer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        Logger.error(error);
        if (kind == 2) {
            CollectionEditDialog dialog = (CollectionEditDialog) target;
            dialog.dismissProgress();
            dialog.showError(error);
        }
    }
}
