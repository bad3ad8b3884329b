package resolver;

/**
 * Turns the configured server URL into the one requests go to. Callers wait on the resolver while
 * isRunning() and may ask it to move on to another server after a connection failure.
 */
public abstract class ServerResolver {
    public abstract boolean isRunning();

    public abstract String resolve(String serverUrl);

    /** True when another server is now in use, so the failed request may be sent again. */
    public abstract boolean switchToNextServer();
}
