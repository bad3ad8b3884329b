package app.onboarding

import app.di.AppInitializer
import app.di4.AppContainer
import app.newspaper.ui.ServiceLocator
import com.android.billingclient.api.BillingClient
import com.evsanor.pressreader.android.iap.IapProduct
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

/**
 * The start of the free trial that the confirmation's "Start trial" asks for: the plan the server
 * offers with the promo code (the one with a promo campaign) is bought in the store, as its
 * campaign's product, and a purchase that goes through is handed to the server, which starts the
 * account's trial; the account is then reloaded. An unpaid flow (no purchase) sends nothing. The
 * manager stops waiting for the store first, and holds this work in its disposables.
 */
class TrialPurchase(private val manager: TrialManager, private val promoCode: String?) {

    fun start() {
        val service = ServiceLocator.getService() ?: return
        val component = AppInitializer.getAppComponent() ?: return
        val billing = component.billingClientFactory.get()
        val requester = component.googlePayRepositoryProvider.get()
        manager.clearDisposables()
        billing.connect()
        billing.purchaseListener = { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
                purchases.forEach { purchase ->
                    manager.disposables.add(requester.sendGooglePurchase(service, purchase)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ AppContainer.getInstance().serviceManager.refresh() }, Timber::e))
                }
            }
        }
        manager.disposables.add(manager.eligibilityRepository.fetchSubscriptions(service, promoCode)
            .map { plans -> plans.mapNotNull { it.promoCampaign?.productId } }
            .flatMap { billing.getSkuDetails(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ details ->
                details.values.firstOrNull()?.let {
                    val product = IapProduct(it.name, it.productId, isSubscription = true, isNonConsumable = false, isRenewable = true)
                    product.productDetails = it
                    billing.launchPurchase(manager.activity, product)
                }
            }, Timber::e))
    }
}
