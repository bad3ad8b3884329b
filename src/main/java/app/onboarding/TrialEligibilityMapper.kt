/*
 * Turns a trial eligibility response into a Single of EligibilityData by running four sources
 * together for the given service: the user profile, the response itself, the subscriptions for the
 * response's promo code, and whether an active subscription exists. Single.zip waits for all four
 * and builds an EligibilityBundle from them. If any source fails, the resulting Single fails.
 */
package app.onboarding

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service

import io.reactivex.rxjava3.core.Single

import io.reactivex.rxjava3.functions.Function

import app.catalog4.SubscriptionStatusClient
import app.onboarding.EligibilityData

class TrialEligibilityMapper(
    val trialManager: TrialManager,
    val service: Service
) : Function<TrialEligibilityResponse, Single<EligibilityData>> {
    override fun apply(trialEligibilityResponse: TrialEligibilityResponse): Single<EligibilityData> {
        val profileRepository = trialManager.promoRepository
        // Single.just wraps the response that is already available, so it can travel through the
        // same zip as the three loads.
        return Single.zip(
            profileRepository.loadProfile(service, true, true, profileRepository.mapperToSparseArray),
            Single.just(trialEligibilityResponse),
            trialManager.eligibilityRepository.fetchSubscriptions(
                service,
                trialEligibilityResponse.promoCode
            ),
            SubscriptionStatusClient.hasActiveSubscription(
                service
            )
        ){ t1, t2, t3, t4 ->
            app.utils.EligibilityBundle(
                t1,
                t2,
                t3,
                t4
            )
        }
    }
}
