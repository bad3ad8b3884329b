/*
 * Fills the loaded bundles with their publications using one catalog query. It gathers every cid
 * the bundles name, fetches those newspapers for the service, then copies each found publication
 * into its bundle's items and info fields. It runs as a Callable whose result tells whether any
 * cid was gathered. An unavailable catalog yields false before any query.
 */
package app.bundles

import app.catalog6.CatalogRegistry
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import java.util.concurrent.Callable

class BundleInfoLoader(
    val service: Service,
    val owner: SubscriptionBundleManager,
    val loadedBundles: List<Bundle>
) : Callable<Boolean> {

    override fun call(): Boolean {

        val catalog = CatalogRegistry.getOrCreateCatalog(service, false)

        if (catalog.isUnavailable()) {
            return false
        }

        // The map keys remove duplicate cids shared by several bundles; each value stays null
        // until a publication with that cid comes back.
        val publicationsByCid = mutableMapOf<String, Publication?>()

        for (bundle in loadedBundles) {
            for (cid in bundle.getCids()) {
                publicationsByCid[cid] = null
            }
        }

        val filter = createAllFilter().apply {
            services = listOf(service)
            cidList = publicationsByCid.keys.toList()
        }

        val client = AppContainer.peekInstance().getNetworkClient()
        val publications = client.queryNewspapers(filter, null)

        for (publication in publications) {
            val cid = publication.cid
            publicationsByCid[cid] = publication
        }

        // Infos whose cid returned no publication are left unchanged. For a found publication,
        // issue date and title keep their old values when the publication's are null, but period
        // is always overwritten.
        for (bundle in loadedBundles) {

            for (info in bundle.bundleInfos) {

                val publication = publicationsByCid[info.cid]

                if (publication != null) {

                    bundle.items.add(publication)

                    val issueDate = publication.issueDate
                    if (issueDate != null) {
                        info.issueDate = issueDate
                    }

                    val title = publication.title
                    if (title != null) {
                        info.title = title
                    }

                    info.period = publication.frequency
                }
            }
        }

        return publicationsByCid.isNotEmpty()
    }
}
