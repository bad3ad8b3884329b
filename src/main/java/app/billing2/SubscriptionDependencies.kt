package app.billing2

import app.bundles.SubscriptionBundleManager
import app.billing.BillingManager
import app.catalog4.TrialEligibilityService
import config.AppConfiguration
import app.config.UserSettings
import app.inject.ProfileRepository
import app.inject.SubscriptionRepository

class SubscriptionDependencies constructor(
    @JvmField val bundleRepository: SubscriptionBundleManager,
    @JvmField val subscriptionRepository: SubscriptionRepository,
    @JvmField val trialEligibilityService: TrialEligibilityService,
    @JvmField val billingService: BillingManager,
    @JvmField val appConfiguration: AppConfiguration,
    @JvmField val userProfileRepository: ProfileRepository,
    @JvmField val userSettings: UserSettings
) {
    /**
     * Empty until a product is chosen; an empty string means no SKU is selected yet.
     */
    @JvmField
    var currentSku: String = ""
    /**
     * The billing connection is started here only for the Amazon store build; other stores do not
     * connect at construction.
     */
    init {
        if (appConfiguration.billing.isAmazonStore) {
            billingService.startConnection()
        }
    }

    fun querySkuDetails(skuList: List<String>) = billingService.getSkuDetails(skuList)
}
