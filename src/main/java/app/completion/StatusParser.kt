/*
 * Turns an onboarding response into a CompletionStatus. An object with a "status" field maps
 * through fromValue, and any other shape gives UNKNOWN.
 */
package app.completion

import com.google.gson.JsonElement

class StatusParser : (JsonElement) -> CompletionStatus {
    companion object {
        val instance = StatusParser()
    }

    override fun invoke(result: JsonElement): CompletionStatus {
        var completionStatus : CompletionStatus = CompletionStatus.UNKNOWN
        if(result.isJsonObject && result.asJsonObject.has("status"))
        {
            // asInt throws on a non-numeric or null value. In fetchStatus that error is retried
            // once and then becomes UNKNOWN.
            val statusCode = result.asJsonObject.get("status").asInt
            completionStatus = CompletionStatus.Companion.fromValue(statusCode)
        }
        return completionStatus
    }

}
