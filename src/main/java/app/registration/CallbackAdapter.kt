package app.registration

import app.account.BasePresenter
import kotlin.jvm.functions.Function1
import app.billing.BillingManager
import app.billing.PurchasesResponseAdapter

/**
 * One target serves three interfaces; each method casts it to the type it needs, so only the
 * method matching the target's type may be called.
 */
class CallbackAdapter (val target: Any) : BasePresenter.OnRetryCallback, com.google.android.gms.tasks.OnSuccessListener, io.reactivex.rxjava3.core.SingleOnSubscribe {

    override fun onRetry() {
        (target as RegistrationFragment).handleResult(false, true)
    }

    override fun c(result: io.reactivex.rxjava3.core.SingleEmitter) {
        val purchasesResponseListener = PurchasesResponseAdapter(target as BillingManager, result);
        (target as BillingManager).billingClient.f(com.android.billingclient.api.QueryPurchasesParams(com.android.billingclient.api.QueryPurchasesParams.Builder().apply {
            a = "inapp"
        }), purchasesResponseListener)
    }

    /**
     * The value is passed through unchanged to the wrapped function.
     */
    override fun onSuccess(value: Any?) {
        (target as Function1<Any?, Any?>).invoke(value)
    }

}
