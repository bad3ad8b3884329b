package app.startup;

import app.di.Provider;

/**
 * Hands out a new ProductEvent on each get().
 */
public final class LoggerProvider implements Provider {
    @Override
    public final Object get() {
        return new ProductEvent();
    }

    /**
     * Lazy holder for the shared provider instance.
     */
    public static final class Holder {
        public static final LoggerProvider instance = new LoggerProvider();
    }
}
