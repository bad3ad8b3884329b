package app.kym

import com.evsanor.pressreader.android.core.ServiceManager
import settings.AnalyticsEndpoint

/**
 * Gives the KYM web pages the token of the signed-in account, so the pages it opens know the
 * reader; an anonymous reader gets an empty token.
 */
class KymClient(private val serviceManager: ServiceManager) {
    /** Where a token is sent; the web viewer is the one that asks. */
    enum class Channel { WEBVIEW }

    fun getToken(channel: Channel): String = serviceManager.defaultService?.token.orEmpty()

    /** The KYM analytics address of the signed-in service; none without a service address. */
    fun analyticsEndpoints(): List<AnalyticsEndpoint> =
        serviceManager.defaultService?.url?.let { listOf(AnalyticsEndpoint(it.trimEnd('/') + "/kym/analytics")) }
            ?: emptyList()
}
