package analytics2

import app.json.registerAdapters
import com.google.gson.GsonBuilder
import com.marfeel.compass.core.model.PingData
import com.marfeel.compass.core.model.multimedia.MultimediaPingDataSerializer
import com.marfeel.compass.core.model.multimedia.a_2
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.FormBody
import okhttp3.MediaType
import zu.c_2

/**
 * Sends analytics pings to a fixed host; the endpoint decides whether the body is form data or
 * JSON.
 */
class PingSender(private val httpClient: OkHttpClient) {
    private val baseUrl = "https://events.newsroom.bi"

    init {
        // The text media type is resolved once at construction; the result is not kept.
        MediaType.d.a(ContentType.TEXT.type)
    }

    private val gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(a_2::class.java, MultimediaPingDataSerializer())
            .registerAdapters()
            .create()
    }

    fun send(path: ApiEndpoint, pingData: PingData) {
        // Only the ingest endpoint takes form data; every other endpoint gets a JSON body.
        val contentType = if (path == ApiEndpoint.INGEST) ContentType.FORM_DATA else ContentType.JSON

        val requestBuilder = Request.a_2()
            .j("$baseUrl/${path.path}")

        if (contentType == ContentType.FORM_DATA) {
            val jsonObject = gson.toJsonTree(pingData).asJsonObject

            val formBuilder = FormBody.a_2().apply {
                // Each top-level field becomes one form field; only the first level is flattened.
                jsonObject.entrySet().forEach { (key, jsonElement) ->
                    val value = if (jsonElement.isJsonPrimitive) {
                        jsonElement.asString
                    } else {
                        jsonElement.toString()
                    }
                    a(key, value)
                }
            }
            val formBody = FormBody(formBuilder.b, formBuilder.c)

            requestBuilder.g(formBody)
        } else {
            val json = gson.toJson(pingData)
            val body = RequestBody.a.a(json, MediaType.d.b(ContentType.JSON.type))
            requestBuilder.g(body)
        }

        val request = requestBuilder.b()

        // Network and status failures are printed and swallowed, so callers never see an exception
        // from a failed ping.
        try {
            httpClient.a(request).k().use { response ->
                if (!response.c()) throw IOException("Unexpected code $response")
                // A successful response is assumed to carry a body; a missing one throws rather
                // than being caught here.
                val responseBody = response.h!!
                val text = responseBody.c().use { source ->
                    val charset = responseBody.b()?.a(Charsets.UTF_8) ?: Charsets.UTF_8
                    source.F(c_2.t(source, charset))
                }
                println(text)
            }
        } catch (e: IOException) {
            println(e.toString())
        }
    }
}
