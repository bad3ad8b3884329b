package app.catalog.ui

import app.events.ServicePairEvent
import com.evsanor.pressreader.android.ui.NewOrderViewModel

class StateRefreshHandler(
    private val viewModel: NewOrderViewModel
) : (ServicePairEvent) -> Unit {
    /**
     * The event pair is unused; any such event refreshes every service.
     */
    override fun invoke(event: ServicePairEvent) {
        viewModel.refreshServices()
    }
}
