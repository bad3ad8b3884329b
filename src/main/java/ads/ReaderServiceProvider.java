package ads;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import config.AppConfiguration;

/**
 * Builds a new AdsRepository on each get() call from three injected providers: a Context, the
 * AppConfiguration and the ServiceManager.
 */
public final class ReaderServiceProvider implements dagger.internal.Provider<AdsRepository> {
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<AppConfiguration> helperProvider;
    public final javax.inject.Provider<ServiceManager> managerProvider;

    public ReaderServiceProvider(javax.inject.Provider<Context> provider, javax.inject.Provider<AppConfiguration> provider2, javax.inject.Provider<ServiceManager> provider3) {
        this.contextProvider = provider;
        this.helperProvider = provider2;
        this.managerProvider = provider3;
    }

    @Override
    public final AdsRepository get() {
        // Nothing is cached: every call resolves all three providers again and returns a separate
        // repository.
        return new AdsRepository(this.contextProvider.get(), this.helperProvider.get(), this.managerProvider.get());
    }
}
