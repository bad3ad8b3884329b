package app.books3;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;

import app.api.ApiService;
import app.preferences.PreferencesStore;

/**
 * Builds a new ApiHolder on each get(), from all four providers read at call time.
 */
public final class ContentRepositoryFactory implements sp.d_2 {
    public final er.a_2<PreferencesStore> preferencesProvider;
    public final er.a_2<ServiceManager> coreProvider;
    public final er.a_2<ApiService> apiProvider;
    public final er.a_2<ServiceReachability> settingsProvider;

    /**
     * Parameter order differs from field order; API comes second, before the core provider.
     */
    public ContentRepositoryFactory(er.a_2<PreferencesStore> preferencesProvider, er.a_2<ApiService> apiProvider, er.a_2<ServiceManager> coreProvider, er.a_2<ServiceReachability> settingsProvider) {
        this.preferencesProvider = preferencesProvider;
        this.apiProvider = apiProvider;
        this.coreProvider = coreProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        // Arguments follow ApiHolder's order: preferences, API, core, reachability.
        return new ApiHolder(this.preferencesProvider.get(), this.apiProvider.get(), this.coreProvider.get(), this.settingsProvider.get());
    }
}
