/*
 * Shows a JSON element as indented text in a row typed Int.MAX_VALUE, with no token.
 */
package app.feed.rows

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

class JsonFeedItem(jsonElement: JsonElement) : FeedItem {
    /**
     * The text is formatted once at construction, using a fresh Gson instance.
     */
    @JvmField val json: String = GsonBuilder().setPrettyPrinting().create().toJson(jsonElement)

    override fun getItemId(): Long = hashCode().toLong()

    override fun getType(): Int = Int.MAX_VALUE

    override fun getToken(): String? {
        return null
    }
}
