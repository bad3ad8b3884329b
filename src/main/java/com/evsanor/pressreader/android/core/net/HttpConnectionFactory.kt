/*
 * Builds HttpURLConnections preset for JSON POST requests: caching is off, output is enabled, gzip
 * and deflate are accepted, the language comes from the default locale and the user agent comes
 * from the app state. The connection is returned unconnected, so callers still write the body and
 * read the response.
 */
package com.evsanor.pressreader.android.core.net

import com.evsanor.pressreader.android.core.ServiceReachability
import app.di4.AppContainer
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class HttpConnectionFactory(reachability: ServiceReachability) {
    @Throws(IOException::class)
    fun openConnection(url: String?): HttpURLConnection {
        // A null or malformed url makes the URL constructor throw MalformedURLException, which is
        // an IOException.
        val connection = URL(url).openConnection() as HttpURLConnection
        with(connection) {
            useCaches = false
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Accept-Encoding", "gzip, deflate")
            setRequestProperty(
                "Accept",
                "application/json, text/javascript, */*; q=0.01"
            )
            setRequestProperty(
                "Accept-Language",
                RestRequest.languageTag(Locale.getDefault())
            )
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("User-Agent", AppContainer.peekInstance().appState.userAgent)
            // Both timeouts are in milliseconds, so each one is 30 seconds.
            connectTimeout = 30000
            readTimeout = 30000
        }
        return connection
    }

}
