package publications.hub

import app.events.CatalogEvent

/**
 * Reloads the hub sections on each catalog event, whatever the event holds.
 */
class ReloadOnResultAction(private val owner: PublicationsHubViewModel2) : (CatalogEvent) -> Unit {
    override fun invoke(event: CatalogEvent) {
        owner.loadSections()
    }
}
