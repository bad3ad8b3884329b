/*
 * Takes an issue's access status and a subscription list, records on the view model whether
 * subscribing is enabled along with the status, and returns whether access is granted.
 */
package app.catalog.ui

import app.issueaccess.IssueAccessStatus
import com.evsanor.pressreader.android.ui.IssueViewModel
import app.account.SubscriptionState

internal class AccessStatusSubscriptionHandler(
        private val presenter: IssueViewModel,
) : Function2<IssueAccessStatus, List<*>, Any> {

    override fun invoke(accessStatus: IssueAccessStatus, subscriptionList: List<*>): Any {
        // True if any subscription came back or the order's subscription state is paid and active.
        // An empty list with an unpaid state gives false.
        presenter.subscriptionEnabled = subscriptionList.isNotEmpty()
                || presenter.sections.mIssueOrder.subscriptionStatus.isPaidActive
        presenter.issueAccessStatus = accessStatus

        return accessStatus.isAccessGranted
    }

    private val SubscriptionState.isPaidActive get() = paid && isActive()

}
