/*
 * Turns premium product info into a single PaymentData by zipping six sources. These are
 * subscription plans, the user's profile, Play product details for the response's SKUs, the info
 * itself, catalog thumbnail URLs and product details for a selected product id. The zip emits once
 * all of them succeed and fails if any of them fails.
 */
package app.billing2

import io.reactivex.rxjava3.core.Single
import android.util.SparseArray
import app.registration2.RegistrationFieldData

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import app.catalog4.CatalogRepository
import subscription.offer.PremiumProductInfo

class PaymentSourceFunction(
    private val presenter: SubscriptionDependencies,
    private val response: GetIssuesResponse,
    private val subscriptions: Single<List<Subscription>>,
    private val service: Service
) : Function1<PremiumProductInfo, Single<PaymentData>> {
    private val productId: String? = null

    override operator fun invoke(info: PremiumProductInfo): Single<PaymentData> {

        val premiumInfo = Single.just(info)
        // When in-app purchases are disabled, the SKU lookup is skipped and replaced by an empty
        // map.
        val iapSkuRequest = if (presenter.appConfiguration.features.isIapEnabled) {
            presenter.querySkuDetails(response.iapProductSkus)
        } else {
            Single.just(emptyMap())
        }
        val productIdSkuRequest = if (this.productId != null) {
            presenter.querySkuDetails(listOf(this.productId))
        } else {
            Single.just(emptyMap())
        }
        val getSubscriptionPlansRequest = subscriptions
        val userDataRequest = presenter.userProfileRepository.getSparseProfile(service)
        val thumbnailRequest = CatalogRepository.getThumbnailUrls(service)

        return Single.zip(
            getSubscriptionPlansRequest,
            userDataRequest,
            iapSkuRequest,
            premiumInfo,
            thumbnailRequest,
            productIdSkuRequest,
        ) { subscriptionPlans, registrationFieldDataSparseArray, loadedSkuDetails, premiumInfo, thumbnailUrl, selectedProductVal ->
            presenter.currentSku = thumbnailUrl
            // Must run before PaymentData is built, because its offer list is computed in the
            // constructor from this same response object.
            response.setSkuDetails(loadedSkuDetails)
            @Suppress("UNCHECKED_CAST")
            PaymentData(
                subscriptionPlans,
                registrationFieldDataSparseArray as SparseArray<RegistrationFieldData>,
                response,
                premiumInfo,
                selectedProductVal.values.firstOrNull()
            )
        }
    }
}
