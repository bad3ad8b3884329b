/*
 * Pairs the online publications repository with a local PublicationSearch over featured content,
 * returning a new SearchRepository on each get().
 */
package app.di4

import dagger.internal.Factory
import app.catalog.lambdas.PublicationSearch
import catalog.PublicationsOnlineSearchRepository
import app.catalog.lambdas.SearchRepository
import app.featured.FeaturedContentRepository
import javax.inject.Provider

/**
 * Wraps the online repository with a fixed local search. All flags keep their defaults, unlike
 * FeaturedSearchFactory.
 */
class SearchRepositoryFactory(val module: EmptyModule,
                              val publicationsOnlineSearchRepository: Provider<PublicationsOnlineSearchRepository>,
                              val featuredContentRepository: Provider<FeaturedContentRepository>) : Factory<SearchRepository> {

    /**
     * Unlike FeaturedSearchFactory, this method reads nothing from AppContainer, so it does not
     * need the container to exist; both providers are resolved before construction.
     */
    override fun get(): SearchRepository {
        val onlineSearchRepository: PublicationsOnlineSearchRepository = publicationsOnlineSearchRepository.get()
        val featuredContent: FeaturedContentRepository = featuredContentRepository.get()
        return SearchRepository(onlineSearchRepository, PublicationSearch(featuredContentRepository = featuredContent))
    }
}
