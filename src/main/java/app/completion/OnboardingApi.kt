/*
 * Wraps the backend "onboarding" resource for one service. fetchStatus reads it with a GET and
 * turns the JSON into a CompletionStatus through StatusParser. postStatus writes a status with a
 * PUT, and postCurrentStatus is postStatus aimed at the service manager's current service.
 */
package app.completion

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.di4.AppContainer
import app.newspaper.ui.ServiceLocator
import io.reactivex.rxjava3.core.Single
import json.JsonUtils

internal class OnboardingApi {
    internal fun fetchStatus(service : Service? = ServiceLocator.getService(), token : String? = null): Single<CompletionStatus>
    {
        // The fallback also covers an explicit null argument, not just the default.
        val authService = service ?: ServiceLocator.getService()
        // The token is set only on this GET request, so it can identify a different account than
        // the service does.
        val onboarding = RestRequest(authService, "onboarding").apply { this.token = token }
                .get()
                .map(StatusParser.instance)
                .retry(1)
                .onErrorReturnItem(CompletionStatus.UNKNOWN)
        return onboarding
    }

    internal fun postStatus(status : CompletionStatus, service : Service?) : Single<JsonElement>
    {
        val authService = service ?: ServiceLocator.getService()
        val body = JsonUtils.JsonBodyBuilder().addProperty("status", status.value).build()
        // Errors are not mapped here, so after one retry they reach the subscriber.
        val post = RestRequest(authService, "onboarding").apply{ this.setBody(body) }
                .put()
                .retry(1)
        return post
    }

    fun postCurrentStatus(status : CompletionStatus) : Single<JsonElement>
    {
        return postStatus(status, AppContainer.peekInstance().serviceManager.currentService)
    }
}
