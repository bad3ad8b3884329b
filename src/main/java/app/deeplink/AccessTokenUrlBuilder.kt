/*
 * Reads params.url from a JSON object and returns that URL with the token appended as an
 * accessToken query parameter.
 */
package app.deeplink

import android.net.Uri
import com.google.gson.JsonObject

object AccessTokenUrlBuilder : ((JsonObject, String) -> String) {

    override fun invoke(jsonObject: JsonObject, token: String): String {
        // Throws if params or url is absent.
        val url = jsonObject.getAsJsonObject("params")["url"].asString
        return Uri.parse(url)
            .buildUpon()
            .appendQueryParameter("accessToken", token)
            .build()
            .toString()
    }
}
