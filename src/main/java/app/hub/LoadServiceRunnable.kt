package app.hub

import app.di4.AppContainer
import app.catalog6.CatalogRegistry
import app.catalog4.CatalogRepository
import io.reactivex.rxjava3.functions.Action

class LoadServiceRunnable(val owner: HubViewModel) : Action {

    override fun run() {
        // With no current service nothing changes, leaving selectedCid and showLatestIssues as
        // they were.
        val service = AppContainer.peekInstance().serviceManager.getCurrentService()
        if (service != null) {
            CatalogRegistry.getCatalog(service)
            val cid = CatalogRepository.getThumbnailUrls(service).blockingGet()
            owner.selectedCid = cid
            // Latest issues show when the RSS feed is enabled or the service holds exactly one title, even if
            // the feed flag is off.
            owner.showLatestIssues = AppContainer.peekInstance().appConfiguration.publicationsConfig.isRssFeedEnabled ||
                    AppContainer.peekInstance().networkClient.countForServices(listOf(service)) == 1
        }
    }
}
