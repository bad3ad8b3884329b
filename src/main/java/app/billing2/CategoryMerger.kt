package app.billing2

import app.catalog.getThumbnailUrls
import app.profile.getSparseProfile
import app.rx.subscribeOnIoScheduler
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.rxjava3.core.Single
import subscription.offer.PremiumProductInfo

/**
 * Combines subscriptions, profile, SKU details, renewal info, bundle rates and thumbnail URLs into
 * one PaymentData.
 */
internal class CategoryMerger(
    private val interactor: SubscriptionDependencies,
    private val issuesResponse: GetIssuesResponse,
    private val subscriptionsFlow: Single<List<Subscription>>,
    private val service: Service,
) : (PremiumProductInfo) -> Single<PaymentData> {

    override fun invoke(renewal: PremiumProductInfo): Single<PaymentData> {

        val renewalSingle = Single.r(renewal)

        // When Android bundles are off, no SKU query is made and an empty map is used.
        val skuDetailsSingle = if (interactor.appConfiguration.bundles.isAndroidBundlesEnabled) {
            interactor.querySkuDetails(
                issuesResponse.iapProductSkus,
            )
        } else {
            Single.r(emptyMap())
        }

        val subscriptionBundles = issuesResponse.iapProducts.map { it.internalBundleId }

        return Single.F(
            subscriptionsFlow.subscribeOnIoScheduler(),
            interactor.userProfileRepository.getSparseProfile(service),
            skuDetailsSingle,
            renewalSingle,
            interactor.bundleRepository.getBundleRate(
                service,
                subscriptionBundles
            ),
            service.getThumbnailUrls()
        ) { subscriptionPlans,
            registrationFieldDataSparseArray,
            loadedSkuDetails,
            premiumInfo,
            bundles,
            thumbnailUrl,
            ->
            for (bundleProduct in issuesResponse.iapProducts) {
                // A product with no matching bundle keeps its current categories, and its
                // hasAllCid becomes false.
                val bundle = bundles.find { it.number == bundleProduct.internalBundleId }
                val bundleCategory = bundle?.items
                val hasAllCid = bundle?.hasAllCids()
                if (bundleCategory != null)
                    bundleProduct.categories = bundleCategory
                bundleProduct.hasAllCid = hasAllCid ?: false
                // An all-cids bundle with no category list gets Int.MAX_VALUE. Any other product
                // gets its category count, so three categories give 3.
                bundleProduct.orderPriority =
                    if (bundleProduct.hasAllCid && bundleProduct.categories.isEmpty())
                        Int.MAX_VALUE
                    else bundleProduct.categories.size
            }
            interactor.thumbnailUrl = thumbnailUrl
            // The shared issuesResponse is changed in place, so every holder of it sees these
            // values.
            issuesResponse.apply {
                this.loadedSkuDetails = loadedSkuDetails
            }
            PaymentData(
                subscriptionPlans = subscriptionPlans,
                userData = registrationFieldDataSparseArray,
                getIssuesResponse = issuesResponse,
                premiumInfo = premiumInfo
            )
        }
    }
}
