/*
 * Provider that creates a new SearchViewModel2 on each get(), pulling its four dependencies from
 * injected providers at call time rather than at construction.
 */
package publications.hub;

import app.account.ContextResources;
import app.catalog.lambdas.SearchRepository;
import books.BooksRepository;
import config.AppConfiguration;
import inject.Provider;
public final class SearchViewModel2Factory implements Provider {
    public final inject.Provider<SearchRepository> searchRepositoryProvider;
    public final inject.Provider<BooksRepository> booksRepositoryProvider;
    public final inject.Provider<AppConfiguration> configurationProvider;
    public final inject.Provider<ContextResources> contextResourcesProvider;

    public SearchViewModel2Factory(inject.Provider<SearchRepository> searchRepositoryProvider, inject.Provider<BooksRepository> booksRepositoryProvider, inject.Provider<AppConfiguration> configurationProvider, inject.Provider<ContextResources> contextResourcesProvider) {
        this.searchRepositoryProvider = searchRepositoryProvider;
        this.booksRepositoryProvider = booksRepositoryProvider;
        this.configurationProvider = configurationProvider;
        this.contextResourcesProvider = contextResourcesProvider;
    }

    @Override // factory.Provider
    public final Object get() {
        // Each call asks every provider once, left to right; if one throws, the rest are skipped
        // and no view model is built.
        return new SearchViewModel2(this.searchRepositoryProvider.get(), this.booksRepositoryProvider.get(), this.configurationProvider.get(), this.contextResourcesProvider.get());
    }
}
