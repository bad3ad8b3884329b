package app.catalog4;

import java.util.Map;

import javax.inject.Provider;

import app.di4.ViewModelFactory;

/** Dagger's factory of the view-model factory over a bindings map; DependencyFactory builds it. */
public final class ViewModelFactoryProvider_Factory {
    public static dagger.internal.Factory<ViewModelFactory> create(Provider<? extends Map> viewModels) {
        return DependencyFactory.createViewModelFactory(viewModels);
    }
}
