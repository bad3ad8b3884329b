/*
 * Calls viewModel.refreshServices whenever a ServicePairEvent arrives; none of the event's fields
 * are read.
 */
package app.catalog.ui

import app.events.ServicePairEvent
import com.evsanor.pressreader.android.ui.IssueViewModel

class StateRefreshHandler(
    private val viewModel: IssueViewModel
) : (ServicePairEvent) -> Unit {
    override fun invoke(event: ServicePairEvent) {
        viewModel.refreshServices()
    }
}
