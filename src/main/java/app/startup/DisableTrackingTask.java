/*
 * Shared RxJava Action that, when run, turns off the app container's download manager with
 * setEnabled(false).
 */
package app.startup;

import app.di4.AppContainer;

import io.reactivex.rxjava3.functions.Action;

public final class DisableTrackingTask implements Action {
    public static final DisableTrackingTask instance = new DisableTrackingTask();

    @Override
    public final void run() {
        AppContainer.peekInstance().getDownloadManager().setEnabled(false);
    }
}
