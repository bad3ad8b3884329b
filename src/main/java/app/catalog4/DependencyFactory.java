package app.catalog4;

import java.util.Map;

import javax.inject.Provider;

import app.di4.ViewModelFactory;
import config.AppConfiguration;

/** The component's two shared bindings: the connectivity checker and the view model factory over the bound providers. */
public final class DependencyFactory {
    private DependencyFactory() {
    }

    /** Builds a new ConnectivityChecker over the configuration on each get. */
    public static dagger.internal.Factory<ConnectivityChecker> createConnectivityChecker(Provider<AppConfiguration> appConfiguration) {
        return () -> new ConnectivityChecker(appConfiguration.get());
    }

    /** Builds a new ViewModelFactory over the map of view model classes to their providers on each get. */
    public static dagger.internal.Factory<ViewModelFactory> createViewModelFactory(Provider<? extends Map> viewModels) {
        return () -> new ViewModelFactory(viewModels.get());
    }
}
