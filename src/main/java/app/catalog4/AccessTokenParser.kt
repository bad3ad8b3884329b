/*
 * Copies access_token and expires_on from a JSON object into the companion fields that every
 * LogUploader instance shares; a missing field makes the call throw.
 */
package app.catalog4

import com.google.gson.JsonElement

object AccessTokenParser : (JsonElement) -> Unit {
    override fun invoke(json: JsonElement) {
        val root = json.asJsonObject
        LogUploader.accessToken = root["access_token"].asString
        LogUploader.tokenExpiry = root["expires_on"].asLong
    }
}
