/*
 * Covers the combiners that decide trial eligibility, and the Parcelable round trip of the
 * server's eligibility response. A trial needs both the store's flag and the server's eligible
 * flag to be true. EligibilityAndPremiumCombiner packs its two booleans into a TrialEligibility in
 * argument order.
 */
package app.billing.trial

import android.os.Parcel
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrialEligibilityRulesTest {

    private fun response(eligible: Boolean) = TrialEligibilityResponse().apply {
        this.eligible = eligible
        promoCode = "TRIAL30"
        reason = 2
    }

    @Test
    fun trialNeedsBothTheStoreAndTheServerToAgree() {
        val combine = GoogleTrialEligibilityCombiner()
        assertTrue(combine(true, response(true)))
        assertFalse(combine(false, response(true)))
        assertFalse(combine(true, response(false)))
        assertEquals(TrialEligibility(true, false), EligibilityAndPremiumCombiner()(true, false))
    }

    @Test
    fun serverResponseSurvivesAParcel() {
        // Writing leaves the parcel's position at the end, so it is rewound to 0 before reading
        // through CREATOR. The check passes only if writeToParcel and the creator use the same
        // field order. recycle returns the parcel to the pool.
        val parcel = Parcel.obtain()
        response(true).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = TrialEligibilityResponse.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertTrue(read.eligible)
        assertEquals("TRIAL30", read.promoCode)
        assertEquals(2, read.reason)
    }
}
