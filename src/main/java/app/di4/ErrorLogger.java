/*
 * Provides two shared RxJava error consumers chosen by kind: kind 0 logs the value as a Throwable
 * through Timber, and any other kind ignores it.
 */
package app.di4;

import io.reactivex.rxjava3.functions.Consumer;
import timber.log.Timber;

public final class ErrorLogger implements Consumer<Object> {
    public static final ErrorLogger RX_ERROR_LOGGER;
    public static final ErrorLogger NOOP_HANDLER;
    public final int kind;
 
    static {
        RX_ERROR_LOGGER = new ErrorLogger(0);
        NOOP_HANDLER = new ErrorLogger(1);
    }

    public ErrorLogger(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void accept(Object throwable) {
        switch(this.kind) {
            case 0: {
                // The cast assumes a Throwable; any other value throws ClassCastException here.
                Timber.e(((Throwable)throwable), "RX Exception");
                return;
            }
            default: {
                return;
            }
        }
    }
}
