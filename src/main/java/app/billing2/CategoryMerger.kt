/*
 * Combines subscription plans, the user profile, store SKU details, the renewal info, bundle rates
 * and catalog thumbnails into one PaymentData once all six sources have emitted. Before it builds
 * the result, it changes the products held in the shared GetIssuesResponse. Each product gets
 * categories, an all-CIDs flag and an order priority from its matching bundle, and the response
 * receives the loaded SKU details. It also writes the thumbnail result into interactor.currentSku,
 * so anything else that shares the interactor sees that change.
 */
package app.billing2

import app.catalog4.CatalogRepository
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.rxjava3.core.Single
import android.util.SparseArray
import app.registration2.RegistrationFieldData
import subscription.offer.PremiumProductInfo

internal class CategoryMerger(
    private val interactor: SubscriptionDependencies,
    private val issuesResponse: GetIssuesResponse,
    private val subscriptionsFlow: Single<List<Subscription>>,
    private val service: Service,
) : (PremiumProductInfo) -> Single<PaymentData> {

    override fun invoke(renewal: PremiumProductInfo): Single<PaymentData> {

        val renewalSingle = Single.just(renewal)

        // SKU details are queried only when Android bundles are enabled; otherwise an empty map
        // still gives zip a value to emit.
        val skuDetailsSingle = if (interactor.appConfiguration.bundles.isAndroidBundlesEnabled) {
            interactor.querySkuDetails(
                issuesResponse.iapProductSkus,
            )
        } else {
            Single.just(emptyMap())
        }

        // The internal bundle id of each product is collected so the rates for all bundles can be
        // fetched in one request.
        val subscriptionBundles = issuesResponse.iapProducts.map { it.internalBundleId }

        // zip emits only after every source succeeds, and an error from any one of them fails the
        // whole Single; here only subscriptionsFlow is moved onto the io scheduler.
        return Single.zip(
            subscriptionsFlow.subscribeOn(Schedulers.io()),
            interactor.userProfileRepository.getSparseProfile(service),
            skuDetailsSingle,
            renewalSingle,
            interactor.bundleRepository.getBundleRate(
                service,
                subscriptionBundles
            ),
            CatalogRepository.getThumbnailUrls(service)
        ) { subscriptionPlans,
            registrationFieldDataSparseArray,
            loadedSkuDetails,
            premiumInfo,
            bundles,
            thumbnailUrl,
            ->
            for (bundleProduct in issuesResponse.iapProducts) {
                // When no bundle matches, the product keeps its earlier categories and its
                // hasAllCid becomes false.
                val bundle = bundles.find { it.number == bundleProduct.internalBundleId }
                val bundleCategory = bundle?.items
                val hasAllCid = bundle?.hasAllCids()
                if (bundleCategory != null)
                    bundleProduct.categories = bundleCategory
                bundleProduct.hasAllCid = hasAllCid ?: false
                // For example, an all-CIDs bundle with no categories gets Int.MAX_VALUE, while a
                // bundle with three categories gets 3.
                bundleProduct.orderPriority =
                    if (bundleProduct.hasAllCid && bundleProduct.categories.isEmpty())
                        Int.MAX_VALUE
                    else bundleProduct.categories.size
            }
            interactor.currentSku = thumbnailUrl
            issuesResponse.setSkuDetails(loadedSkuDetails)
            PaymentData(
                subscriptionPlans = subscriptionPlans,
                userData = registrationFieldDataSparseArray as SparseArray<RegistrationFieldData>,
                getIssuesResponse = issuesResponse,
                premiumInfo = premiumInfo
            )
        }
    }
}
