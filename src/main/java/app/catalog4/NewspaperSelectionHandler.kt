/*
 * Marks a publication as favorite in the catalog store for the given service, then posts a change
 * event so listeners see the flag already set.
 */
package app.catalog4

import app.events.PublicationFavoriteChangedEvent
import on.EventBus
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication

class NewspaperSelectionHandler(
    private val repository: MyNewspapersRepository,
    private val service: Service?
) : (Publication) -> Unit {
    /**
     * This is always true, so the handler can only add favorites, never remove them.
     */
    private val enabled = true

    override fun invoke(newspaper: Publication) {
        repository.catalogStore.setFavorite(newspaper.cid, service, enabled)
        EventBus.INSTANCE.post(PublicationFavoriteChangedEvent(newspaper))
    }
}
