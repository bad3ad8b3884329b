package app.startup;

/**
 * Hands out a new ApplyRadianAccessUseCase on each get(), for the deep link handler.
 */
public final class LoggerProvider implements javax.inject.Provider<ApplyRadianAccessUseCase> {
    @Override
    public final ApplyRadianAccessUseCase get() {
        return new ApplyRadianAccessUseCase();
    }

    /**
     * Lazy holder for the shared provider instance.
     */
    public static final class Holder {
        public static final LoggerProvider instance = new LoggerProvider();
    }
}
