/*
 * Routes OkHttp interceptor log lines to Timber as debug messages tagged "HTTP".
 */
package app.logging

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.tag("HTTP")
        Timber.d(message)
    }
}
