/*
 * Dispatches an IssueAction for a pending order request only when the request's issueKey equals
 * the key of viewModel.sections.issue; other requests are ignored.
 */
package app.catalog.ui

import app.account.OrderHelper
import app.dispatch.IssueAction
import com.evsanor.pressreader.android.ui.IssueViewModel

class MirovikEventHandler(
    private val viewModel: IssueViewModel
) : (OrderHelper.PendingRequest) -> Unit {
    override fun invoke(event: OrderHelper.PendingRequest) {
        if (viewModel.sections.issue.key == event.issueKey) {
            viewModel.dispatch(IssueAction(viewModel, 2))
        }
    }
}
