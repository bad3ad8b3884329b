/*
 * A Consumer3 that logs a Throwable through Logger. Mode 0 first reads
 * FallbackServerResolver.DUMMY, which initializes that class; otherwise both modes log the same
 * way.
 */
package app.catalog4;

import functions.Consumer3;
import logging.Logger;

public final class ErrorLogger implements Consumer3 {
    public ErrorLogger(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object throwable) {

        switch (mode) {
            case 0:
                // A non-Throwable argument fails this cast with ClassCastException.
                Throwable tr = (Throwable) throwable;
                byte[] dummy = FallbackServerResolver.DUMMY;
                Logger.log(tr);
                break;
            default:
                tr = (Throwable) throwable;
                Logger.log(tr);
        }
    }

    public final int mode;

    public static final ErrorLogger LOG_TO_CACHE = new ErrorLogger(0);

    public static final ErrorLogger LOG_ONLY = new ErrorLogger(1);
}
