/*
 * Calls viewModel.refresh for every ServiceEvent it receives, without inspecting the event itself.
 */
package app.catalog.ui

import app.events.ServiceEvent
import com.evsanor.pressreader.android.ui.IssueViewModel

class RefreshOnUpdate(
    private val viewModel: IssueViewModel
) : (ServiceEvent) -> Unit {
    override fun invoke(event: ServiceEvent) {
        viewModel.refresh()
    }
}
