/*
 * Bundles the data the payment screen needs and derives its product offers once, at construction.
 * When premium info names a product, matching in-app products become IAP offers and are removed
 * from the shared issues response. Otherwise subscription plans go through the offer factory: only
 * active plans are kept when premium is available, and only non-free plans in the other case.
 */
package app.billing2

import android.util.SparseArray
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription
import app.registration2.RegistrationFieldData
import app.util.parseNumber
import logging.Logger
import app.period.BillingPeriodParser
import subscription.offer.BillingPeriod
import subscription.offer.HalfYearlyPeriod
import subscription.offer.IapOffer
import subscription.offer.MonthlyPeriod
import subscription.offer.PremiumProductInfo
import subscription.offer.ProductOffer
import subscription.offer.QuarterlyPeriod
import subscription.offer.WeeklyPeriod
import subscription.offer.YearlyPeriod

data class PaymentData(
    val subscriptionPlans: List<Subscription>,
    val userData: SparseArray<RegistrationFieldData>,
    val getIssuesResponse: GetIssuesResponse,
    val premiumInfo: PremiumProductInfo?,
    val selectedProduct: ProductDetails? = null
) {
    val issuesResponse: GetIssuesResponse get() = getIssuesResponse

    /**
     * Computed in the initializer, so the removals below change the passed response each time a
     * PaymentData is built.
     */
    val items: List<ProductOffer> = when {
        premiumInfo != null && premiumInfo.premiumProductId != null -> {
            // filter builds a separate list first, so removing from iapProducts inside map does
            // not disturb this iteration.
            getIssuesResponse.iapProducts.filter { it.sku == premiumInfo.premiumProductId }
                .map {
                    getIssuesResponse.iapProducts.remove(it)
                    getIssuesResponse.iapProductSkus.remove(it.sku)
                    val phases = it.productDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                        ?: emptyList()
                    // a free first pricing phase means the offer starts with a trial
                    val hasFreePhase = phases.isNotEmpty() && phases[0].priceAmountMicros <= 0L
                    // The last pricing phase is the recurring one. Its ISO 8601 period code picks
                    // the billing period, and unknown codes fall back to monthly.
                    val billingPeriod: BillingPeriod = when (phases.last().billingPeriod) {
                        "P1M" -> MonthlyPeriod
                        "P1W" -> WeeklyPeriod
                        "P1Y" -> YearlyPeriod
                        "P3M" -> QuarterlyPeriod
                        "P6M" -> HalfYearlyPeriod
                        else -> MonthlyPeriod
                    }
                    // A trial is offered only if the user is eligible and the first phase is free.
                    // For example, phases P7D at 0 micros followed by a paid P1M count as a trial.
                    val isTrial = premiumInfo.isTrialEligible && hasFreePhase
                    // The trial length is parsed from the first phase's period. Any parse failure
                    // is logged and counts as zero days.
                    val trialDays = try {
                        BillingPeriodParser.parseDays(phases.first().billingPeriod)
                    } catch (e: Throwable) {
                        Logger.d(e)
                        0
                    }
                    IapOffer(
                        it.sku.orEmpty(),
                        it.name.orEmpty(),
                        "${it.productPrice} ${it.currency}",
                        it.priceRaw,
                        it.currency,
                        billingPeriod,
                        trialDays,
                        isTrial,
                        it
                    )
                }
        }
        getIssuesResponse.premiumState.isPremiumAvailable -> subscriptionPlans.filter { it.isActive }
            .map { ProductOffer.FACTORY.create(it) }
        else -> subscriptionPlans.filter {
            // Strips everything except digits and dots, so "US$4.99" becomes "4.99". A plan whose
            // price parses to 0.0, such as "$0.00", is dropped as free.
            val price = it.price.replace("[^\\d.]+".toRegex(), "")
            price.parseNumber(-1.0) != 0.0
        }.map { ProductOffer.FACTORY.create(it) }.ifEmpty {
            (if (subscriptionPlans.isNotEmpty()) {
                // If every plan was filtered out as free, the first plan is still offered on its
                // own, so a non-empty plan list never yields an empty offer list.
                val offer = ProductOffer.FACTORY.create(subscriptionPlans[0])
                listOf(offer)
            } else emptyList())
        }
    }

    val offers: List<ProductOffer> get() = items
}
