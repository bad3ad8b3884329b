/*
 * Adapts one target object to three callbacks, casting it to the type each one needs: a
 * registration fragment for retry, a billing manager for the purchase query, and a one-argument
 * function for success values. A wrong target type fails only when that callback fires.
 */
package app.registration

import app.account.BasePresenter
import kotlin.jvm.functions.Function1
import app.billing.BillingManager
import app.billing.PurchasesResponseAdapter

class CallbackAdapter (val target: Any) : BasePresenter.OnRetryCallback, com.google.android.gms.tasks.OnSuccessListener<Any?>, io.reactivex.rxjava3.core.SingleOnSubscribe<List<com.android.billingclient.api.Purchase>> {

    override fun onRetry() {
        (target as RegistrationFragment).handleResult(false, true)
    }

    override fun subscribe(result: io.reactivex.rxjava3.core.SingleEmitter<List<com.android.billingclient.api.Purchase>>) {
        val purchasesResponseListener = PurchasesResponseAdapter(target as BillingManager, result);
        (target as BillingManager).billingClient.queryPurchasesAsync(com.android.billingclient.api.QueryPurchasesParams.newBuilder().apply {
            // Only one-time in-app products are queried here; subscriptions are not requested.
            setProductType("inapp")
        }.build(), purchasesResponseListener)
    }

    override fun onSuccess(value: Any?) {
        (target as Function1<Any?, Any?>).invoke(value)
    }

}
