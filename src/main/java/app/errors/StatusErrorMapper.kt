/*
 * Turns a JSON error payload into an exception chosen by its StatusText field; the exception is
 * returned, not thrown, so the caller decides how to raise it.
 */
package app.errors

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException

class StatusErrorMapper {
    // Subscription-related statuses become IssueBuyingRequiredException, anything else a RuntimeException
    fun map(data: JsonElement): Exception {
        val dataObj = data.asJsonObject
        val statusText = dataObj.get("StatusText")
        return if (statusText != null) {
            when (val statusTextString = statusText.asString) {
                "IssueBuyingRequired", "SubscriptionRequired", "SubscriptionNotValid" -> {
                    IssueBuyingRequiredException()
                }
                else -> RuntimeException(statusTextString)
            }
        } else {
            // Without StatusText the message is the whole JSON text, so a payload {"Code":5}
            // becomes the message {"Code":5}.
            RuntimeException(data.toString())
        }
    }
}
