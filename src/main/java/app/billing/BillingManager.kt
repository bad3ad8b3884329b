package app.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.evsanor.pressreader.android.iap.IapProduct
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.events.BillingStateEvent
import on.EventBus
import timber.log.Timber

/**
 * The app's face of Play Billing: connects the client, buys, consumes and acknowledges purchases
 * and answers which products the user owns. Purchase results go to purchaseListener.
 */
class BillingManager(builder: BillingClient.Builder) {

    /** Told of every purchase result: the store's answer and the purchases it names. */
    var purchaseListener: ((BillingResult, List<Purchase>?) -> Unit)? = null

    val billingClient: BillingClient = builder.setListener { result, purchases ->
        purchaseListener?.invoke(result, purchases)
    }.enablePendingPurchases().build()

    /** True while a consume is under way. */
    val consumePending: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** True while an acknowledgement is under way. */
    val processing: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    var isConnected = false
        private set

    fun connect() = startConnection()

    fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                isConnected = result.responseCode == BillingClient.BillingResponseCode.OK
                // Purchases made while the app was away are handed on once connected; then the
                // screens waiting for the store hear that its state changed.
                if (isConnected) {
                    Observable.create(PurchaseQuery(this@BillingManager)).subscribe(PurchasesHandler(this@BillingManager), Timber::e)
                    EventBus.post(BillingStateEvent())
                }
            }

            override fun onBillingServiceDisconnected() {
                isConnected = false
            }
        })
    }

    fun release() {
        purchaseListener = null
        billingClient.endConnection()
        isConnected = false
    }

    /** Starts the store's purchase flow for the product; without its store details nothing can be bought. */
    fun launchPurchase(activity: Activity, product: IapProduct) {
        val details = product.productDetails
        if (details == null) {
            purchaseListener?.invoke(BillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "No product details"), null)
            return
        }
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
            .build()
        billingClient.launchBillingFlow(activity, params)
    }

    fun consumePurchase(purchase: Purchase, callback: () -> Unit) {
        consumePending.onNext(true)
        billingClient.consumeAsync(
            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(),
            PurchaseConsumer(purchase, this, callback)
        )
    }

    fun acknowledgePurchase(purchase: Purchase, callback: () -> Unit) = acknowledge(purchase, callback)

    /** Acknowledges a purchase once; an acknowledged one goes straight to the callback. */
    fun acknowledge(purchase: Purchase, callback: () -> Unit) {
        if (purchase.isAcknowledged) {
            callback()
            return
        }
        processing.onNext(true)
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                processing.onNext(false)
                callback()
            } else {
                Timber.tag("Payment").d("error: ${result.responseCode} acknowledging item: $purchase")
                processing.onNext(false)
            }
        }
    }

    /** The store's details of the given subscription products, by product id. */
    fun getSkuDetails(skus: List<String>): Single<Map<String, ProductDetails>> {
        if (skus.isEmpty()) return Single.just(emptyMap())
        return Single.create { emitter ->
            val products = skus.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
            }
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { _, details ->
                emitter.onSuccess(details.associateBy { it.productId })
            }
        }
    }

    /** The store's details of the given products, by product id (as getSkuDetails). */
    fun querySkus(skus: List<String>): Single<Map<String, ProductDetails>> = getSkuDetails(skus)

    /** The owned purchases (in-app and subscriptions) that name one of the products. */
    fun queryPurchases(skus: List<String?>): Single<List<Purchase>> =
        Observable.create(PurchaseQuery(this))
            .flatMapIterable { it.first }
            .filter { purchase -> purchase.products.any { it in skus } }
            .toList()
            .map { it as List<Purchase> }

    /** Whether the user owns the product. */
    fun lookup(sku: String): Single<Boolean> = queryPurchases(listOf(sku)).map { it.isNotEmpty() }

    /** Hands the owned purchases of one product type to the purchase listener. */
    class PurchasesHandler(private val owner: BillingManager) : io.reactivex.rxjava3.functions.Consumer<Pair<List<Purchase>, Boolean>> {
        override fun accept(result: Pair<List<Purchase>, Boolean>) {
            owner.purchaseListener?.invoke(BillingResult(), result.first)
        }
    }
}
