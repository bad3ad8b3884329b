package app.details.observers

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import app.onboarding.TrialManager

/**
 * Only the "premiumtrial-try" action, case-insensitive, starts a trial; "premiumtrial-details" and
 * others do nothing.
 */
class TrialEligibilityAction(val action: String, val fragment: PublicationsFragment2) : (TrialEligibilityResponse) -> Unit {
    override fun invoke(it: TrialEligibilityResponse) {
        if (!"premiumtrial-details".equals(action, true)) {
            if ("premiumtrial-try".equals(action, true)) {
                fragment.run {
                    trialManager?.run {
                        // Any earlier trial manager is disposed and cleared before a new one
                        // replaces it.
                        clearDisposables()
                        fragment.trialManager = null
                    }
                    trialManager = TrialManager(activity).also { manager ->
                        // Fails if viewModel is not initialized yet
                        viewModel
                        manager.startTrial()
                        // An eligible account is offered its trial once the store has connected
                        // (its BillingStateEvent brings the confirmation).
                        if (it.eligible) viewModel.trialEligibilityDelegate.billingServiceFacade.startConnection()
                    }
                }
            }
        }
    }
}
