/*
 * Builds an offer from a registration subscription, and treats any promo campaign as a trial.
 */
package subscription.offer

import com.evsanor.pressreader.android.registration.Subscription
import po.UrlUtils

class SubscriptionOffer(id: String,
                        title: String,
                        price: String,
                        priceValue: Double,
                        currency: String,
                        duration: Int,
                        val subscription: Subscription) :
    ProductOffer(
        id,
        title,
        price,
        priceValue,
        currency,
        ProductEvent.SUBSCRIPTION_NEW,
        duration
    ) {

    /**
     * Set once, when the object is built.
     */
    val hasPromo = subscription.promoCampaign != null

    override fun isTrial(): Boolean = hasPromo

    override fun fillTemplate(resourceString: String): String {
        val m = mutableMapOf<String, String>("{price}" to price)
        // The promo campaign's duration wins over the stored duration. For offers made by the
        // FACTORY, the stored duration already equals the promo duration, or 7 without one, so
        // both branches give the same result.
        if (subscription.promoCampaign != null) {
            m["{duration}"] = subscription.promoCampaign!!.duration.toString()
            m["{start_date}"] = formatDateAfterDays(subscription.promoCampaign!!.duration)
        }else {
            m["{duration}"] = duration.toString()
            m["{start_date}"] = formatDateAfterDays(duration)
        }
        return UrlUtils.fill(resourceString, m)
    }
}
