/*
 * RxJava Action whose run() does nothing, shared through the single INSTANCE.
 */
package app.comments2;

import io.reactivex.rxjava3.functions.Action;

public final class NoOpRunnable implements Action {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override // functions.Action
    public final void run() {
    }
}
