package app.catalog.lambdas

import app.catalog4.CatalogRepository
import app.catalog6.Category

class LoadCardsOnChange(private val items: List<Category>, private val provider: SearchResultsLoader) : (Boolean) -> fq.v<Pair<List<Category>, String>> {
    override fun invoke(manualLogoutUsed: Boolean): fq.v<Pair<List<Category>, String>> {
        // On manual logout, categories are returned with an empty image string and no network
        // call.
        return if (manualLogoutUsed) {
            return fq.v.r(Pair(items, ""))
        } else {
            // Zips filtered categories with image urls; the pair emits only after both sources
            // succeed, and either failing fails the whole result.
            return fq.v.H(
                    fq.v.q(FilterListCallable),
                    CatalogRepository.getImagesUrls(provider.currentService()),
                    PairListAndString
            ).C(br.a_2.c)
        }
    }

}
