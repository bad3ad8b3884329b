package app.billing2

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import app.catalog4.CatalogRepository
import app.profile.getSparseProfile
import app.util.asSingle
import subscription.offer.PremiumProductInfo

class PaymentSourceFunction(
    private val presenter: SubscriptionDependencies,
    private val response: GetIssuesResponse,
    private val subscriptions: fq.v<List<Subscription>>,
    private val service: Service
) : Function1<PremiumProductInfo, fq.v<PaymentData>> {
    /**
     * Always null, so productIdSkuRequest always resolves to an empty map and selectedProduct is
     * always null.
     */
    private val productId: String? = null

    override operator fun invoke(info: PremiumProductInfo): fq.v<PaymentData> {

        val premiumInfo = fq.v.r(info)
        // SKU details are queried only when in-app purchases are enabled; otherwise an empty map
        // is used.
        val iapSkuRequest = if (presenter.appConfiguration.features.isIapEnabled) {
            presenter.querySkuDetails(response.iapProductSkus)
        } else {
            fq.v.r(emptyMap())
        }
        val productIdSkuRequest = if (this.productId != null) {
            presenter.querySkuDetails(listOf(this.productId))
        } else {
            fq.v.r(emptyMap())
        }
        val getSubscriptionPlansRequest = subscriptions.asSingle()
        val userDataRequest = presenter.userProfileRepository.getSparseProfile(service)
        val thumbnailRequest = CatalogRepository.getThumbnailUrls(service)

        // All six requests are combined, and the result is built only after every one succeeds;
        // any failure fails the whole PaymentData.
        return fq.v.F(
            getSubscriptionPlansRequest,
            userDataRequest,
            iapSkuRequest,
            premiumInfo,
            thumbnailRequest,
            productIdSkuRequest,
        ) { subscriptionPlans, registrationFieldDataSparseArray, loadedSkuDetails, premiumInfo, thumbnailUrl, selectedProductVal ->
            presenter.currentSku = thumbnailUrl
            // The loaded SKU details are written into the shared response before PaymentData reads
            // its iapProducts.
            response.setSkuDetails(loadedSkuDetails)
            PaymentData(
                subscriptionPlans,
                registrationFieldDataSparseArray,
                response,
                premiumInfo,
                selectedProductVal.values.firstOrNull()
            )
        }
    }
}
