/*
 * Hotspot status observer that marks the details view model's data as loaded, but only when the
 * current service is checked and the received state is active and connected.
 */
package publications.hub

import android.util.Pair
import app.di4.AppContainer
import app.mirovik.HotspotManager
import app.state.StateHolder

class ServiceStatusConsumer(
    val viewModel: PublicationDetailsViewModel,
) : HotspotManager.StatusObserver {

    override fun accept(value: Any) {
        val t = value as Pair<StateHolder, *>

        val serviceInfo = AppContainer.peekInstance().serviceManager.currentService
        // A null current service fails this check, so nothing changes.
        if (serviceInfo?.checked == true) {
            if (t.first.isActive() && t.first.connected) {
                val status = AppContainer.peekInstance().downloadManager.currentStatus
                // hasPendingChange is true only if the download manager's own status is also
                // active and connected.
                viewModel.hasPendingChange = status.isActive() && status.connected
                viewModel.isDataLoaded.postValue(true)
            }
        }
    }
}
