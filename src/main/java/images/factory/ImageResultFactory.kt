package images.factory

import app.brinolin.BrinoLinLoadModel
import app.catalog4.CatalogRepository
import app.di4.AppContainer
import io.reactivex.rxjava3.core.Single

/**
 * The Glide model of an image: a base URL, or a service name whose thumbnail server is the base,
 * followed by the query (the part from '?').
 */
object ImageResultFactory {
    @JvmStatic
    fun create(base: String?, query: String?): BrinoLinLoadModel {
        val rest = query.orEmpty()
        val url: Single<String> = if (base != null && base.contains("://")) {
            Single.just(base + rest)
        } else {
            val service = AppContainer.peekInstance().serviceManager.getService(base)
            CatalogRepository.getThumbnailUrls(service).map { it + rest }
        }
        return BrinoLinLoadModel(url, base.orEmpty() + rest)
    }
}
