package app.newspaper.ui;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Kind 0: a user interaction event restarts the activity's idle window.
 */
public final class EditorActionListener implements Consumer<Object> {
    public final IdleTimeoutActivity activity;
    public final int kind;

    public EditorActionListener(IdleTimeoutActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object event) {
        this.activity.markUserActivity();
    }
}
