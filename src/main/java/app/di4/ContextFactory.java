/*
 * Adapts the Context stored in an AppModule to a factory that rejects a null value on each get.
 */
package app.di4;

import android.content.Context;

import java.util.Objects;

public final class ContextFactory implements dagger.internal.Factory<Context> {
    public final AppModule appModule;

    public ContextFactory(AppModule appModule) {
        super();
        this.appModule = appModule;
    }

    /**
     * Static so code can get the value without a factory instance; throws NullPointerException
     * with the message when appModule.context is null.
     */
    public static Context provideContext(AppModule appModule) {
        Context context = appModule.context;
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }

    @Override
    public final Context get() {
        return ContextFactory.provideContext(appModule);
    }
}
