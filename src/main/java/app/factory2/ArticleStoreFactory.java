package app.factory2;

import app.cache.ProfileCacheDataSource;

/** Dagger's factory of the profile cache under the billing component's name; AdContextFactory builds it. */
public final class ArticleStoreFactory implements dagger.internal.Factory<ProfileCacheDataSource> {
    @Override
    public ProfileCacheDataSource get() {
        return AdContextFactory.InstanceHolder.INSTANCE.get();
    }

    public static final class InstanceHolder {
        public static final ArticleStoreFactory INSTANCE = new ArticleStoreFactory();
    }
}
