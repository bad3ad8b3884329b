package app.books4

import com.google.gson.JsonElement

/**
 * Used where a request only has to succeed; its response body is dropped.
 */
object DiscardJsonResult : (JsonElement) -> Unit {
    // The parsed response is not needed.
    override fun invoke(json: JsonElement) {
    }
}
