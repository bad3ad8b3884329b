/*
 * Posts analytics ping data to one fixed host and picks the body format from the endpoint: INGEST
 * gets a form-encoded body, and every other endpoint gets a JSON body. Both paths serialize
 * through one lazily built Gson that has the multimedia serializer plus whatever registerAdapters
 * adds. The call runs synchronously through execute(), which blocks the calling thread until a
 * response arrives. Failures are printed and never reach the caller.
 */
package analytics2

import app.json.registerAdapters
import com.google.gson.GsonBuilder
import com.marfeel.compass.core.model.PingData
import com.marfeel.compass.core.model.multimedia.MultimediaPingDataSerializer
import com.marfeel.compass.core.model.multimedia.MultimediaPingData
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType

class PingSender(private val httpClient: OkHttpClient) {
    private val baseUrl = "https://events.newsroom.bi"

    init {
        // The text media type is resolved once at construction; the result is not kept.
        ContentType.TEXT.type.toMediaType()
    }

    private val gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(MultimediaPingData::class.java, MultimediaPingDataSerializer())
            .registerAdapters()
            .create()
    }

    fun send(path: ApiEndpoint, pingData: PingData) {
        val contentType = if (path == ApiEndpoint.INGEST) ContentType.FORM_DATA else ContentType.JSON

        val requestBuilder = Request.Builder()
            .url("$baseUrl/${path.path}")

        if (contentType == ContentType.FORM_DATA) {
            // Flattens the ping to one level: primitive fields go in as their string form, while
            // nested objects, arrays and JSON nulls go in as JSON text, so a number 3 becomes "3"
            // and a list [1,2] becomes "[1,2]".
            val jsonObject = gson.toJsonTree(pingData).asJsonObject

            val formBuilder = FormBody.Builder().apply {
                jsonObject.entrySet().forEach { (key, jsonElement) ->
                    val value = if (jsonElement.isJsonPrimitive) {
                        jsonElement.asString
                    } else {
                        jsonElement.toString()
                    }
                    add(key, value)
                }
            }
            val formBody = formBuilder.build()

            requestBuilder.post(formBody)
        } else {
            val json = gson.toJson(pingData)
            val body = json.toRequestBody(ContentType.JSON.type.toMediaType())
            requestBuilder.post(body)
        }

        val request = requestBuilder.build()

        try {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                val responseBody = response.body!!
                // Read in the body's charset, UTF-8 when it names none.
                val text = responseBody.string()
                println(text)
            }
        } catch (e: IOException) {
            println(e.toString())
        }
    }
}
