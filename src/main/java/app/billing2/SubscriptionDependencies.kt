/*
 * Holds the services a payment screen needs and assembles its payment data. For a response, it
 * resolves the service, requests its subscriptions and zips subscription status with trial
 * eligibility into premium info. It then flatMaps that premium info with the subscriptions into
 * PaymentData. On the Amazon store the billing connection is started on construction and is ended
 * by release.
 */
package app.billing2

import app.bundles.SubscriptionBundleManager
import app.billing.BillingManager
import app.catalog4.TrialEligibilityService
import config.AppConfiguration
import app.config.UserSettings
import app.inject.ProfileRepository
import app.inject.SubscriptionRepository
import app.catalog4.SubscriptionStatusClient
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.GetIssuesResponse
import io.reactivex.rxjava3.core.Single

class SubscriptionDependencies constructor(
    @JvmField val bundleRepository: SubscriptionBundleManager,
    @JvmField val subscriptionRepository: SubscriptionRepository,
    @JvmField val trialEligibilityService: TrialEligibilityService,
    @JvmField val billingService: BillingManager,
    @JvmField val appConfiguration: AppConfiguration,
    @JvmField val userProfileRepository: ProfileRepository,
    @JvmField val userSettings: UserSettings
) {
    @JvmField
    var currentSku: String = ""
    init {
        if (appConfiguration.billing.isAmazonStore) {
            billingService.startConnection()
        }
    }

    fun querySkuDetails(skuList: List<String>) = billingService.getSkuDetails(skuList)

    /**
     * The offers of the response's service: its subscription plans, the account's premium product
     * and trial eligibility, and the store's details.
     */
    fun loadPaymentData(response: GetIssuesResponse, target: NavigationTarget): Single<PaymentData> {
        // A response made without a service (the subscribe button's, the route's) is for the current account.
        val service = response.service ?: AppContainer.getInstance().serviceManager.currentService?.also { response.service = it }
            ?: return Single.error(IllegalStateException("No service"))
        val subscriptions = subscriptionRepository.getSubscriptions(service, false)
        // Single.zip emits only once both status and eligibility succeed and fails as soon as
        // either fails; EditorActionListener turns the pair into premium info.
        val premiumInfo = Single.zip(
            SubscriptionStatusClient.observeSubscriptionStatus(service),
            trialEligibilityService.checkEligibility(service)
        ) { state, trial -> EditorActionListener(this)(state, trial) }
        // PaymentSourceFunction builds PaymentData from premium info together with the response,
        // subscriptions and resolved service; an error from zip skips it and reaches the
        // subscriber.
        return premiumInfo.flatMap { PaymentSourceFunction(this, response, subscriptions, service)(it) }
    }

    /** Ends the billing connection this object started. */
    fun release() {
        if (appConfiguration.billing.isAmazonStore) {
            billingService.release()
        }
    }
}
