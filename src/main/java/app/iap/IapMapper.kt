package app.iap

import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.evsanor.zubeteandroid.R

/** A store product as the payment options show it: name, description, price line and button. */
class IapMapper(private val context: Context) {
    class Info(val title: String, val description: String, val paymentInfo: String?, val subscribeButtonText: String)

    fun map(details: ProductDetails): Info {
        // A subscription shows its first pricing phase with its billing period (e.g. "4.99 / P1M"),
        // a one-time product its price.
        val phase = details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
        val paymentInfo = if (phase != null) "${phase.formattedPrice} / ${phase.billingPeriod}" else details.oneTimePurchaseOfferDetails?.formattedPrice
        return Info(details.name, details.description, paymentInfo, context.getString(R.string.subscribe_to_read))
    }
}
