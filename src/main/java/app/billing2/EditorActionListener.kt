/*
 * Builds a PremiumProductInfo from the subscription state and trial eligibility, and keeps the
 * state's version as the current SKU only when the billing service confirms it.
 */
package app.billing2

import app.account.SubscriptionState
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import subscription.offer.PremiumProductInfo

internal class EditorActionListener(
    private val interactor: SubscriptionDependencies
) : (SubscriptionState, TrialEligibilityResponse) -> PremiumProductInfo {

    override fun invoke(
        userSubscription: SubscriptionState,
        trialState: TrialEligibilityResponse
    ): PremiumProductInfo {

        // blockingGet blocks the calling thread until lookup emits; a null version skips the
        // lookup and leaves isSubscriber null.
        val isSubscriber = userSubscription.version?.let {
            interactor.billingService.lookup(it).blockingGet()
        }

        // Only an explicit true keeps the version, so false and null both give no current SKU.
        val currentSku = if (isSubscriber == true) userSubscription.version else null

        return PremiumProductInfo(currentSku, trialState.eligible)
    }
}
