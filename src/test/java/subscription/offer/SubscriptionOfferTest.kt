/*
 * Builds a ProductOffer from a Subscription and checks trial detection, the offer id and how the
 * {duration} and {price} placeholders are filled.
 */
package subscription.offer

import com.evsanor.pressreader.android.registration.PromoCampaign
import com.evsanor.pressreader.android.registration.Subscription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionOfferTest {

    /**
     * A non-null promoDays attaches a PromoCampaign lasting that many days. null leaves the plan
     * without one.
     */
    private fun plan(promoDays: Int?) = Subscription().apply {
        productId = "premium"
        name = "Premium"
        price = "9.99"
        promoCampaign = promoDays?.let { days -> PromoCampaign().apply { duration = days } }
    }

    @Test
    fun offerTextNamesThePromoTrialOrThePlanDuration() {
        // The promo's 14 days fill {duration} and make the offer a trial. The price string "9.99"
        // is inserted as is.
        val trial = ProductOffer.create(plan(14))
        assertTrue(trial.isTrial())
        assertEquals("premium", trial.id)
        assertEquals("14 days free, then 9.99", trial.fillTemplate("{duration} days free, then {price}"))

        val plain = ProductOffer.create(plan(null))
        assertFalse(plain.isTrial())
        // Without a promo the offer is not a trial, yet {duration} is still filled, with 7.
        assertEquals("7 days, 9.99", plain.fillTemplate("{duration} days, {price}"))
    }
}
