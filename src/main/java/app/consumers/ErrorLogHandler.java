/*
 * Error consumer for reactive streams with two shared instances: mode 0 sends the throwable to the
 * app's reporter and logs it, and any other mode only logs it.
 */
package app.consumers;

import app.di4.AppContainer;
import timber.log.Timber;
import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorLogHandler implements Consumer {
    public static final ErrorLogHandler LOG_WITH_STATS = new ErrorLogHandler(0);
    public static final ErrorLogHandler LOG_ONLY = new ErrorLogHandler(1);

    public final int mode;

    public ErrorLogHandler(int mode) {
        this.mode = mode;
    }

    /**
     * Each value is cast to Throwable, so only errors may be passed in.
     */
    @Override public final void accept(Object value) {
        switch (mode) {
            case 0:
                Throwable t = (Throwable) value;
                AppContainer.peekInstance().reporter.report(t);
                Timber.e(t);
                break;

            default:
                t = (Throwable) value;
                Timber.e(t);
                break;
        }
    }
}
