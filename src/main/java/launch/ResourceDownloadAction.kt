package launch

import app.events.ResourceUrlUpdatedEvent
import app.newspaper.ui.ServiceLocator
import io.reactivex.rxjava3.functions.Action
import on.EventBus

/** When the app's resources are downloaded, the screens that show them are told to refresh. */
class ResourceDownloadAction : Action {
    companion object {
        @JvmField val INSTANCE = ResourceDownloadAction()
    }

    override fun run() {
        EventBus.post(ResourceUrlUpdatedEvent(ServiceLocator.getService()?.getName() ?: ""))
    }
}
