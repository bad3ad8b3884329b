/*
 * Returns true only when the incoming flag is true and the eligibility response also reports
 * eligible.
 */
package app.billing.trial

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

@Suppress("DEPRECATION")
class GoogleTrialEligibilityCombiner : Function2<Boolean, TrialEligibilityResponse, Boolean> {
    constructor() {
    }
    override fun invoke(p1: Boolean, p2: TrialEligibilityResponse): Boolean {
        return p1 && p2.eligible
    }
}
