/*
 * Provider that builds a new CollectionCache on every get(), with InstanceHolder keeping one
 * shared factory.
 */
package app.comments2;

import inject.Provider;

public final class CacheFactory implements Provider {

    public static final class InstanceHolder {
        public static final CacheFactory instance = new CacheFactory();
    }

    @Override
    public final Object get() {
        return new CollectionCache();
    }
}
