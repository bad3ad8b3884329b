/*
 * Logs an uncaught exception through Timber, then passes it to the thread's group for normal
 * handling.
 */
package app.di4;

import timber.log.Timber;

public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;


    public CrashReportingHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Restoring the previous default handler first means a failure during logging or group
        // handling goes to that handler instead of re-entering this one.
        Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
        Timber.e(throwable, "UncaughtException");
        try {
            // ThreadGroup.uncaughtException passes the exception to the parent group or, failing
            // that, to the default handler just restored. Only Exception is caught here, so an
            // Error thrown by that path propagates.
            thread.getThreadGroup().uncaughtException(thread, throwable);
        } catch (Exception e) {
            Timber.e(e, "UncaughtException");
        }
    }
}
