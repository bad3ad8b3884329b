/*
 * Dagger provider that builds an ApiHolder from four injected providers.
 */
package app.books3;

import javax.inject.Provider;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;

import app.api.ApiService;
import app.config.PreferencesStore;

public final class ContentRepositoryFactory implements dagger.internal.Provider {
    public final Provider<PreferencesStore> preferencesProvider;
    public final Provider<ServiceManager> coreProvider;
    public final Provider<ApiService> apiProvider;
    public final Provider<ServiceReachability> settingsProvider;

    /**
     * The parameter order (preferences, api, core, reachability) differs from the field order. The
     * get method passes values in this constructor order.
     */
    public ContentRepositoryFactory(Provider<PreferencesStore> preferencesProvider, Provider<ApiService> apiProvider, Provider<ServiceManager> coreProvider, Provider<ServiceReachability> settingsProvider) {
        this.preferencesProvider = preferencesProvider;
        this.apiProvider = apiProvider;
        this.coreProvider = coreProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        // Every call asks each provider again and constructs a new ApiHolder, even if the
        // providers hand back the same dependencies.
        return new ApiHolder(this.preferencesProvider.get(), this.apiProvider.get(), this.coreProvider.get(), this.settingsProvider.get());
    }
}
