/*
 * Provider that creates a new SearchViewModel on each get() from two injected providers, resolved
 * at call time.
 */
package publications.hub;

import app.account.ContextResources;
import app.catalog.lambdas.PublicationSearch;
import inject.Provider;
public final class SearchViewModelFactory implements Provider {
    public final inject.Provider<ContextResources> contextResourcesProvider;
    public final inject.Provider<PublicationSearch> publicationSearchProvider;

    public SearchViewModelFactory(inject.Provider<ContextResources> contextResourcesProvider, inject.Provider<PublicationSearch> publicationSearchProvider) {
        this.contextResourcesProvider = contextResourcesProvider;
        this.publicationSearchProvider = publicationSearchProvider;
    }

    @Override // factory.Provider
    public final Object get() {
        // Both providers are asked once per call, context resources first; a failure in either
        // means no view model is built.
        return new SearchViewModel(this.contextResourcesProvider.get(), this.publicationSearchProvider.get());
    }
}
