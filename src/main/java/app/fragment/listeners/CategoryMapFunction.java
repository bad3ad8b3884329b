/*
 * Dagger calls get() whenever a ServiceViewModel is needed. The two providers are resolved only at
 * that moment, not when the factory is built.
 */
package app.fragment.listeners;

import javax.inject.Provider;

import com.evsanor.pressreader.android.core.ServiceManager;
import config.AppConfiguration;

/** Builds a new ServiceViewModel over the service manager and the configuration on each get. */
public final class CategoryMapFunction implements dagger.internal.Factory<ServiceViewModel> {
    public final Provider<ServiceManager> serviceManager;
    public final Provider<AppConfiguration> appConfiguration;

    /**
     * The parameters are raw Provider types, and assigning them to the typed fields is an
     * unchecked conversion.
     */
    public CategoryMapFunction(Provider serviceManager, Provider appConfiguration) {
        this.serviceManager = serviceManager;
        this.appConfiguration = appConfiguration;
    }

    @Override
    public final ServiceViewModel get() {
        return new ServiceViewModel(serviceManager.get(), appConfiguration.get());
    }
}
