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
        val order = viewModel.sections.mIssueOrder

        // A status already set is kept; only a null one is filled, preferring the cached
        // eligibilityState over a fetch.
        if (order.subscriptionStatus == null) {
            val service = order.service
            order.subscriptionStatus =
                service.eligibilityState
                    ?: SubscriptionStatusClient.fetchSubscriptionStatus(service)
        }

        // True only when a subscription exists for the issue's cid on the selected service.
        order.isAutoDownload =
            SubscriptionManager.findSubscription(
                order.cid,
                order.service,
            ) != null

        // With no supplements the flag is left as it was; it starts true and stays true only
        // if every supplement has a subscription.
        val supplements = viewModel.sections.mSupplements.orEmpty()
        if (!viewModel.sections.mSelectedNewspaper.hasLinkedCid() && supplements.isNotEmpty()) {
            order.isWithSupplements = true
            // Stops at the first supplement without a subscription
            for (item in supplements) {
                order.isWithSupplements =
                    order.isWithSupplements &&
                        SubscriptionManager.findSubscription(item.cid, order.service) != null
                if (!order.isWithSupplements) break
            }
        } }
        }
    }
}
