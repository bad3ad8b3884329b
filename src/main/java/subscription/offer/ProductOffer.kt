/*
 * Defines the common fields of a priced offer and the date formatting its subclasses use in
 * templates.
 */
package subscription.offer

import com.evsanor.pressreader.android.registration.Subscription
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class ProductOffer(
    val id: String,
    val title: String,
    val price: String,
    val priceValue: Double,
    val currency: String,
    term: ProductEvent,
    val duration: Int) {

    abstract fun isTrial(): Boolean

    abstract fun fillTemplate(resourceString: String): String

    /**
     * Adds the days to the current local date and formats it as day, short month and four-digit
     * year in the default locale.
     */
    fun formatDateAfterDays(days: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_MONTH, days)
        val sdf = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
        return sdf.format(c.time)
    }

    companion object FACTORY {
        /**
         * When the subscription has no promo campaign, the offer's duration falls back to 7 days.
         */
        fun create(subscription: Subscription): SubscriptionOffer {
            return SubscriptionOffer(subscription.id,
                    subscription.name,
                    subscription.price,
                    subscription.priceValue,
                    subscription.currency,
                    subscription.promoCampaign?.duration ?: 7,
                    subscription)
        }
    }
}
