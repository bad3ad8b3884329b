package app.catalog4

import app.storage2.GsonProvider
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single

/**
 * Asks the server whether an account may start the free trial; an eligible answer carries the
 * promo code the subscription list is then asked with.
 */
class TrialEligibilityService(private val serviceManager: ServiceManager) {

    fun checkEligibility(service: Service?): Single<TrialEligibilityResponse> =
        RestRequest(service, "v1/subscriptions/trial/eligibility").get()
            .map { json -> GsonProvider.gson.fromJson(json, TrialEligibilityResponse::class.java) ?: TrialEligibilityResponse() }

    /** The eligibility of the current account. */
    fun fetchEligibility(): Single<TrialEligibilityResponse> = checkEligibility(serviceManager.currentService)
}
