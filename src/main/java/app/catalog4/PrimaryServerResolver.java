package app.catalog4;

import resolver.ServerResolver;

/**
 * Sends every request to the configured server; there is no other server to move on to.
 */
public final class PrimaryServerResolver extends ServerResolver {
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public String resolve(String serverUrl) {
        return serverUrl;
    }

    @Override
    public boolean switchToNextServer() {
        return false;
    }
}
