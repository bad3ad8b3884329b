/*
 * Logs a received Throwable through the app logger. Both shared instances, and any other mode,
 * fall into the single default branch, so the mode has no effect.
 */
package app.comments;

import logging.Logger;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorLogConsumer implements Consumer {

    public static final ErrorLogConsumer ERROR_LOGGER = new ErrorLogConsumer(0);
    public static final ErrorLogConsumer ERROR_LOGGER_ALT = new ErrorLogConsumer(1);

    public final int mode;

    public ErrorLogConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            default:
                // The value must be a Throwable; anything else fails the cast.
                Logger.log((Throwable) o);
                break;
        }
    }
}
