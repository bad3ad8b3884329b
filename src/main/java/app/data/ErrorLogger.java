package app.data;

import logging.Logger;
import reactive.functions.Consumer3;

/**
 * Shared, stateless consumer that sends each throwable to the logger.
 */
public final class ErrorLogger implements Consumer3<Throwable> {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Throwable t) {
        Logger.instance.logThrowable(t);
    }
}
