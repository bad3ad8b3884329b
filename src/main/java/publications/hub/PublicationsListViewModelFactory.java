/*
 * Provider that builds a new PublicationsListViewModel on each get() from six injected providers.
 * Construction only keeps the providers, and their values are fetched on every get() call, so each
 * view model is built from whatever the providers return at that time.
 */
package publications.hub;

import app.account.ContextResources;
import app.catalog.lambdas.PublicationSearch;
import app.dalravan.hotspot.DalraVanHotSpotRepository;
import app.featured.FeaturedContentRepository2;
import books.BooksRepository;
import config.AppConfiguration;
import inject.Provider;
public final class PublicationsListViewModelFactory implements Provider {
    /**
     * These fields hold providers, not values, so building the factory triggers none of the
     * dependencies.
     */
    public final inject.Provider<BooksRepository> booksRepositoryProvider;
    public final inject.Provider<ContextResources> contextResourcesProvider;
    public final inject.Provider<DalraVanHotSpotRepository> hotSpotRepositoryProvider;
    public final inject.Provider<PublicationSearch> publicationSearchProvider;
    public final inject.Provider<FeaturedContentRepository2> featuredContentProvider;
    public final inject.Provider<AppConfiguration> configurationProvider;

    /**
     * The providers are stored as given, with no null checks; a null provider fails only when
     * get() calls it.
     */
    public PublicationsListViewModelFactory(inject.Provider<BooksRepository> booksRepositoryProvider, inject.Provider<ContextResources> contextResourcesProvider, inject.Provider<DalraVanHotSpotRepository> hotSpotRepositoryProvider, inject.Provider<PublicationSearch> publicationSearchProvider, inject.Provider<FeaturedContentRepository2> featuredContentProvider, inject.Provider<AppConfiguration> configurationProvider) {
        this.booksRepositoryProvider = booksRepositoryProvider;
        this.contextResourcesProvider = contextResourcesProvider;
        this.hotSpotRepositoryProvider = hotSpotRepositoryProvider;
        this.publicationSearchProvider = publicationSearchProvider;
        this.featuredContentProvider = featuredContentProvider;
        this.configurationProvider = configurationProvider;
    }

    @Override // factory.Provider
    public final Object get() {
        // Arguments are evaluated left to right, so each provider is asked once per call in this
        // order; an exception from any of them stops the call before the view model exists.
        return new PublicationsListViewModel(this.booksRepositoryProvider.get(), this.contextResourcesProvider.get(), this.hotSpotRepositoryProvider.get(), this.publicationSearchProvider.get(), this.featuredContentProvider.get(), this.configurationProvider.get());
    }
}
