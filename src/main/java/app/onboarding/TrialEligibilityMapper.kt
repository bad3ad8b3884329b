package app.onboarding

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service

import fq.v

import iq.i_2

import app.catalog4.SubscriptionStatusClient
import app.onboarding.EligibilityData

class TrialEligibilityMapper(
    val trialManager: TrialManager,
    val service: Service
) : i_2<TrialEligibilityResponse, v<EligibilityData>> {
    override fun apply(trialEligibilityResponse: TrialEligibilityResponse): v<EligibilityData> {
        val profileRepository = trialManager.profileRepository
        // The four sources are zipped, so EligibilityData is emitted only once all of them have
        // produced a value, and an error in any of them fails the result.
        return v.G(
            profileRepository.getClientProfileSmall(service, true, true, profileRepository.requestOptions),
            v.r(trialEligibilityResponse),
            trialManager.eligibilityRepository.getEligibility(
                service,
                trialEligibilityResponse.promoCode
            ),
            SubscriptionStatusClient.hasActiveSubscription(
                service
            )
        ){ t1, t2, t3, t4 ->
            EligibilityData(
                t1,
                t2,
                t3,
                t4
            )
        }
    }
}
