package app.consumers;

import app.di4.AppContainer;

/**
 * Error handler. Mode 0 reports to the reporter and logs, and any other mode only logs.
 */
public final class ErrorLogHandler implements iq.e_2 {
    public static final ErrorLogHandler LOG_WITH_STATS = new ErrorLogHandler(0);
    public static final ErrorLogHandler LOG_ONLY = new ErrorLogHandler(1);

    public final int mode;

    public ErrorLogHandler(int mode) {
        this.mode = mode;
    }

    @Override public final void accept(Object value) {
        switch (mode) {
            case 0:
                Throwable t = (Throwable) value;
                AppContainer.peekInstance().reporter.report(t);
                rw.a_2.a(t);
                break;

            default:
                t = (Throwable) value;
                rw.a_2.a(t);
                break;
        }
    }
}
