/*
 * Builds a PublicationSearch over featured content with regions always enabled.
 */
package app.di4

import dagger.internal.Factory
import app.catalog.lambdas.PublicationSearch
import app.featured.FeaturedContentRepository
import javax.inject.Provider

class FeaturedSearchFactory(val repository: EmptyModule,
                            val featuredContentRepository: Provider<FeaturedContentRepository>) : Factory<PublicationSearch> {

    override fun get(): PublicationSearch {
        val featuredContent: FeaturedContentRepository = featuredContentRepository.get()
        // Promotion is off when the catalog is restricted; the configuration is read when get()
        // runs, so AppContainer must exist by then or this throws IllegalStateException.
        return PublicationSearch(regionsEnabled = true, promoteEnabled = !AppContainer.peekInstance()!!.getAppConfiguration()!!.catalog.restricted, featuredContentRepository = featuredContent)
    }
}
