/*
 * Builds a new catalog SearchViewModel on each get, and first checks that its EmptyModule is
 * non-null.
 */
package app.di4;

import app.catalog.lambdas.SearchViewModel;

import java.util.Objects;

public final class ModuleFactory implements dagger.internal.Provider {
    public final EmptyModule module;

    public ModuleFactory(EmptyModule module) {
        super();
        this.module = module;
    }

    @Override
    public final Object get() {
        EmptyModule emptyModule = this.module;
        // Throws NullPointerException when the module is null; otherwise the module plays no
        // further part.
        Objects.requireNonNull(emptyModule);
        return new SearchViewModel();
    }
}
