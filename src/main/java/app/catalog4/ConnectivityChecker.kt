/*
 * Decides whether the service can be reached by sending small ping requests whose timeouts depend
 * on the service's offline flag. isServiceReachable first gates on NetworkUtils. It then returns
 * early when allowOffline is set. Otherwise it tries up to two pings: the first with the caller's
 * timeout, then a longer confirming one.
 */
package app.catalog4

import app.account.NetworkUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.JsonException
import config.AppConfiguration
import logging.Logger

class ConnectivityChecker(appConfiguration: AppConfiguration) {
    val allowOffline = appConfiguration.connection.allowOffline

    fun isServiceReachable(service: Service?, timeoutMs: Int): Boolean {
        if (!NetworkUtils.isNetworkStateChanged()) {
            return false
        }

        val isOffline = service?.offline ?: false
        // Example: timeoutMs 500 with an offline service gives a first ping of 1000 ms and a
        // confirming ping of 5000 ms. An online service gets 500 ms and then 30000 ms.
        val confirmingTimeoutMs = timeoutMs.coerceAtLeast(1000)

        val timeout = if (isOffline) {
            confirmingTimeoutMs
        } else {
            timeoutMs
        }

        val confirmTimeout = if (isOffline) {
            1000 * 5
        } else {
            1000 * 30
        }

        // Order matters here: a true allowOffline skips both pings, and the second ping runs only
        // when the first returns false.
        return allowOffline || pingService(service, timeout) || pingService(service, confirmTimeout)
    }

    fun pingService(service: Service?, timeoutMs: Int): Boolean {
        val request = ServerRequest("ping", false)
        request.includeServiceInfo = false
        request.includeClientInfo = false

        try {
            // The same value is passed as both timeout arguments.
            request.sendRequest(service, null, timeoutMs, timeoutMs)
            return true
        } catch (e: JsonException) {
            // the server answered, so it is reachable
            Logger.INSTANCE.d(e)
            return true
        } catch (e: Exception) {
            Logger.INSTANCE.d(e)
            return false
        }
    }
}
