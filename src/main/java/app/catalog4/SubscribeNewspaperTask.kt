/*
 * Applies a follow or unfollow change locally. Depending on subscribe, it records the newspaper in
 * preferences as opened or as updated. It then sets the favorite flag in the catalog store and
 * posts a change event. MyNewspapersRepository runs it before the server call.
 */
package app.catalog4

import app.events.PublicationFavoriteChangedEvent
import on.EventBus
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.concurrent.Callable

class SubscribeNewspaperTask(
    private val subscribe: Boolean,
    private val repository: MyNewspapersRepository,
    private val newspaper: Publication,
    private val service: Service?
) : Callable<Unit> {

    override fun call() {
        if (subscribe) {
            repository.preferences.onNewspaperOpened(newspaper)
        } else {
            repository.preferences.onNewspaperUpdated(newspaper)
        }

        repository.catalogStore.setFavorite(newspaper.cid, service, subscribe)
        EventBus.INSTANCE.post(PublicationFavoriteChangedEvent(newspaper))
    }
}
