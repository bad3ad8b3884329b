/*
 * Rebuilds each outgoing request with a fixed User-Agent header, replacing any existing one, then
 * passes it down the chain.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

internal class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .newBuilder()
            .apply { header("User-Agent", "CompassAndroidSDK/1.7.2") }
            .build()
        return chain.proceed(request)
    }
}
