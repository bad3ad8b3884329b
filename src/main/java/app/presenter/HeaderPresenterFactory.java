package app.presenter;

import javax.inject.Provider;

import app.account.ContextResources;

/** Builds a new CatalogViewModel over the app's resources on each get. */
public final class HeaderPresenterFactory implements dagger.internal.Factory<CatalogViewModel> {
    public final Provider<ContextResources> resources;

    public HeaderPresenterFactory(Provider resources) {
        this.resources = resources;
    }

    @Override
    public final CatalogViewModel get() {
        return new CatalogViewModel(resources.get());
    }
}
