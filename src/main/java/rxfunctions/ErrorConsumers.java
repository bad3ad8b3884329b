package rxfunctions;

import functions.Consumer3;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import logging.Logger;

/**
 * Shared error callbacks for subscriptions: the logging ones write the error to the log; the
 * missing-handler ones pass it to RxJavaPlugins.onError, as RxJava does for a subscription that
 * has no error callback.
 */
public final class ErrorConsumers {
    private ErrorConsumers() {
    }

    /** Logs the error. */
    public static final class ErrorAction implements Consumer3<Throwable> {
        private final boolean report;

        ErrorAction(boolean report) {
            this.report = report;
        }

        @Override
        public void accept(Throwable error) {
            if (report) RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
            else Logger.error(error);
        }
    }

    /** Hands the error to RxJavaPlugins.onError. */
    public static final class MissingHandler implements Consumer3<Throwable> {
        @Override
        public void accept(Throwable error) {
            RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
        }
    }

    public static final ErrorAction DEFAULT = new ErrorAction(false);
    public static final ErrorAction defaultHandler = DEFAULT;
    public static final ErrorAction LOG_ERROR = DEFAULT;
    public static final ErrorAction ERROR_CONSUMER = DEFAULT;
    public static final ErrorAction ON_ERROR_MISSING = new ErrorAction(true);
    public static final MissingHandler missingHandler = new MissingHandler();
}
