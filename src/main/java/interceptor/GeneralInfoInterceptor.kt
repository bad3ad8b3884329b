package interceptor

import config.GeneralInfo
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the app and device facts with every request: the user agent and the device id. */
class GeneralInfoInterceptor(private val generalInfo: GeneralInfo) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("User-Agent", generalInfo.userAgent)
            .header("X-Device-Id", generalInfo.deviceId)
            .build()
        return chain.proceed(request)
    }
}
