/*
 * Serves two screens by casting the wrapped fragment. A successful payment on a
 * PaymentOptionsFragment logs the product, posts an ItemPurchasedEvent, opens the issue for an
 * issue purchase and sets an OK result. A retry on an AuthorizationFragment removes it through its
 * router fragment.
 */
package authorization

import android.app.Activity
import app.viewer.BaseFragment
import app.account.BasePresenter
import app.account.PaymentController
import app.books.flow.IssueNavigator
import app.subscription.PaymentOptionsFragment
import on.RxBus
import ui.BaseActivity

class PaymentCallback(private val fragment: BaseFragment) : BasePresenter.OnRetryCallback, PaymentController.OnPaymentListener {
    override fun onPaymentResult(success: Boolean) {
        val paymentOptionsFragment = fragment as PaymentOptionsFragment
        // A failed payment does nothing here: no event, navigation or result.
        if (success) {
            val log = timber.log.Timber.Forest
            // The tag is set before the message is logged, so the debug line below goes out under
            // Payment.
            val message = StringBuilder().also { log.tag("Payment") }.append("item purchased: ")
                .append(paymentOptionsFragment.issuesResponse?.getProductName()).append(' ')
                .append(paymentOptionsFragment.issuesResponse?.getProductId())
            log.d(message.toString())

            RxBus.instance.post(PaymentController.ItemPurchasedEvent(
                paymentOptionsFragment.issuesResponse?.serviceName,
                paymentOptionsFragment.issuesResponse?.getIssueId()))

            // The event above is posted in every successful case, with null fields when the
            // response is missing; the issue opens only for a non-null response flagged as an
            // issue purchase.
            if (paymentOptionsFragment.issuesResponse != null && paymentOptionsFragment.issuesResponse!!.isIssuePurchase) {
                IssueNavigator.openIssue(
                    paymentOptionsFragment.activity as BaseActivity?, paymentOptionsFragment.issuesResponse?.getIssueId(),
                    paymentOptionsFragment.issuesResponse?.getProductId())
            }

            paymentOptionsFragment.setResult(Activity.RESULT_OK, null)
        }
    }

    override fun onRetry() {
        val authorizationFragment = fragment as AuthorizationFragment
        // Nothing is removed when routerFragment is null.
        authorizationFragment.routerFragment?.removeFragment(authorizationFragment)
    }
}
