/*
 * Provider that returns a new EmptyHolder on every get(), with InstanceHolder keeping one shared
 * factory.
 */
package app.comments2;

import inject.Provider;

public final class PlaceholderFactory implements Provider {

    public static final class InstanceHolder {
        public static final PlaceholderFactory instance = new PlaceholderFactory();
    }

    @Override // factory.Provider
    public final Object get() {
        return new EmptyHolder();
    }
}
