/*
 * Dagger provider that builds a new NotificationHelper on each get(), with a single shared factory
 * instance in Holder.
 */
package app.account;

import com.evsanor.pressreader.android.core.NotificationHelper;

public final class CoreServiceFactory implements dagger.internal.Provider {
    public static final class Holder {
        public static final CoreServiceFactory INSTANCE = new CoreServiceFactory();
    }

    /**
     * No caching is done, so every call returns a distinct NotificationHelper.
     */
    public final Object get() {
        return new NotificationHelper();
    }
}
