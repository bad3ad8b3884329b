package accounts

import app.catalog4.SubscriptionStatusClient
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.ui.IssueViewModel
import io.reactivex.rxjava3.functions.Action

/**
 * Kind 0 expects an AccountPresenter; any other kind expects an IssueViewModel, otherwise the cast
 * throws.
 */
class SupplementLoadTask(val target: Any, val kind: Int) : Action {
    override fun run() {
        when (kind) {
            0 -> { val presenter = target as AccountPresenter
        presenter.refreshSessionState() }
            else -> { val viewModel = target as IssueViewModel
        val orderState = viewModel.sections.orderState

        // An issue already chosen is kept; only a null one is filled, preferring the cached
        // eligibilityState over a fetch.
        if (orderState.selectedIssue == null) {
            val service = orderState.selectedService
            orderState.selectedIssue =
                service.eligibilityState
                    ?: SubscriptionStatusClient.fetchSubscriptionStatus(service)
        }

        // True only when a subscription exists for the issue prefix on the selected service.
        viewModel.sections.orderState.hasPendingIssue =
            SubscriptionManager.findSubscription(
                viewModel.sections.orderState.issuePrefix,
                viewModel.sections.orderState.selectedService,
            ) != null

        // With no supplements the alert flag is left as it was; it starts true and stays true only
        // if every supplement has a subscription.
        if (!viewModel.sections.publication.hasLinkedCid && viewModel.sections.supplements.isNotEmpty()) {
            viewModel.sections.orderState.isAlert = true
            // Stops at the first supplement without a subscription
            for (item in viewModel.sections.supplements) {
                viewModel.sections.orderState.isAlert =
                    viewModel.sections.orderState.isAlert &&
                        SubscriptionManager.findSubscription(item.cid, viewModel.sections.orderState.selectedService) != null
                if (!viewModel.sections.orderState.isAlert) break
            }
        } }
        }
    }
}
