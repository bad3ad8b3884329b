/*
 * A stateless Action shared through INSTANCE. run only reads FallbackServerResolver.DUMMY, which
 * makes that class initialize on first use.
 */
package app.catalog4;

import io.reactivex.rxjava3.functions.Action;

public final class CacheWarmupTask implements Action {
    public static final CacheWarmupTask INSTANCE;

    static {
        CacheWarmupTask cacheWarmupTask = new CacheWarmupTask();
        INSTANCE = cacheWarmupTask;
    }

    @Override
    public final void run() {
        byte[] bArr = FallbackServerResolver.DUMMY;
    }
}
