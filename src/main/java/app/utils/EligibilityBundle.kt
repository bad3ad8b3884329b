package app.utils

import app.onboarding.EligibilityData

/** The four zipped results of a trial eligibility check, as TrialEligibilityMapper joins them. */
class EligibilityBundle(
    @JvmField val profiles: Any?,
    @JvmField val response: Any?,
    @JvmField val subscriptions: Any?,
    @JvmField val unlimited: Any?
) : EligibilityData
