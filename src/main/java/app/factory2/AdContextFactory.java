/*
 * The factory is stateless, so the one shared InstanceHolder.INSTANCE serves every caller.
 */
package app.factory2;

import app.cache.ProfileCacheDataSource;

/** Builds a new ProfileCacheDataSource on each get. */
public final class AdContextFactory implements dagger.internal.Factory<ProfileCacheDataSource> {
    @Override
    public final ProfileCacheDataSource get() {
        return new ProfileCacheDataSource();
    }

    /**
     * INSTANCE sits in a nested holder class, so it is created only on first use.
     */
    public static final class InstanceHolder {
        public static final AdContextFactory INSTANCE = new AdContextFactory();
    }
}
