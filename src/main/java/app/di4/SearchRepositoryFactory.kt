package app.di4

import dagger.internal.Factory
import app.catalog.lambdas.PublicationSearch
import catalog.PublicationsOnlineSearchRepository
import app.catalog.lambdas.SearchRepository
import featured.FeaturedContentRepository
import javax.inject.Provider

/**
 * Wraps the online repository with a fixed local search. Both boolean flags are false and 31 is
 * passed through, unlike the 14 used in FeaturedSearchFactory.
 */
class SearchRepositoryFactory(val module: EmptyModule,
                              val publicationsOnlineSearchRepository: Provider<PublicationsOnlineSearchRepository>,
                              val featuredContentRepository: Provider<FeaturedContentRepository>) : Factory<SearchRepository> {

    override fun get(): SearchRepository {
        val onlineSearchRepository: PublicationsOnlineSearchRepository = publicationsOnlineSearchRepository.get()
        val featuredContent: FeaturedContentRepository = featuredContentRepository.get()
        return SearchRepository(onlineSearchRepository, PublicationSearch(false, false, featuredContent, 31))!!
    }
}
