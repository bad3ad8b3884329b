/*
 * Builds an offer for an in-app purchase product, with its trial flag given by the caller.
 */
package subscription.offer

import com.evsanor.pressreader.android.iap.IapProduct
import po.UrlUtils

class IapOffer(id: String,
               title: String,
               price: String,
               priceValue: Double,
               currency: String,
               term: ProductEvent,
               duration: Int,
               val trialEligible: Boolean,
               iapProduct: IapProduct) : ProductOffer(id, title, price, priceValue, currency, term, duration) {
    override fun isTrial(): Boolean = trialEligible

    /**
     * Fills the placeholders; with duration 7, {duration} is "7" and {start_date} is the date
     * seven days from today.
     */
    override fun fillTemplate(resourceString: String): String {
        return UrlUtils.fill(resourceString, mutableMapOf(
                "{price}" to price,
                "{duration}" to duration.toString() ,
                "{start_date}" to formatDateAfterDays(duration)))
    }
}
