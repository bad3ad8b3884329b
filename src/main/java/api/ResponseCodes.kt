package api

import java.net.HttpURLConnection

/** Server status codes whose own message text is not shown to the user. */
object ResponseCodes {
    /** Server-side failures: their text is technical, so a generic authorization error is shown. */
    @JvmField
    val genericMessageCodes: Set<Int> = setOf(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_BAD_GATEWAY, HttpURLConnection.HTTP_UNAVAILABLE, HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
}
