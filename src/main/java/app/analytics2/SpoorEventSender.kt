/*
 * Sends one page-view event for a screen and an optional section. It builds the event from Spoor's
 * ids, serialises it with Spoor's Gson and posts it as JSON through Spoor's HTTP client without
 * waiting for the response.
 */
package app.analytics2

import logging.Logger
import app.newspaper.ui.SpoorEventFactory
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import spoor.Spoor
import spoor.SpoorCallback
import java.util.concurrent.Callable

class SpoorEventSender(val screen: String, val section: String?) : Callable<Unit> {
    override fun call() {
        // Thrown outside the try, so a missing Spoor instance reaches the caller of call instead
        // of being logged.
        val spoor = Spoor.instance ?: throw RuntimeException("Spoor is not initialized")
        try {
            // A missing spoorId, like any other RuntimeException thrown below, is only logged, and
            // no request is sent.
            val spoorId = spoor.spoorId ?: throw RuntimeException("Spoor id is not set")
            val event = SpoorEventFactory.createPageViewEvent(screen, section, spoorId, spoor.deviceId)
            val builder = Request.Builder()
            builder.url("https://events-api.example/ingest")
            builder.header("Accept", "application/json")
            builder.header("Content-Type", "application/json")
            val json = spoor.gson.toJson(event)
            // No media type is given to the body, so Content-Type comes only from the header set
            // above.
            builder.post(json.toRequestBody(null))
            val request = builder.build()
            val call = spoor.client.newCall(request)
            val callback = SpoorCallback()
            // enqueue returns at once. The response and any network failure go to SpoorCallback,
            // not to the catch below.
            call.enqueue(callback)
        } catch (e: RuntimeException) {
            Logger.instance.d(e)
        }

    }
}
