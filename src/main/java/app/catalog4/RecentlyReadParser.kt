/*
 * Turns a JSON array of recently read entries into RecentlyReadDto objects; a null or non-array
 * root gives an empty list. Each entry must have cid, w, h and d keys. w, h and d may hold JSON
 * null, which becomes a Kotlin null.
 */
package app.catalog4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.data.model.RecentlyReadDto
import java.text.SimpleDateFormat
import java.util.Locale
import logging.Logger

object RecentlyReadParser : (JsonElement?) -> Any {
    override fun invoke(root: JsonElement?): Any {
        val result = mutableListOf<RecentlyReadDto>()

        if (root?.isJsonArray != true) {
            return result
        }

        // A new formatter is built on each call, so concurrent calls never share one. Locale.US
        // keeps digit parsing independent of the device locale.
        val dateParser = SimpleDateFormat("yyyyMMdd", Locale.US)

        root.asJsonArray?.let {
            for (i in 0 until it.size()) {
                // This conversion sits outside the try, so an element that is not an object ends
                // the whole parse with an exception.
                val obj = it.get(i).asJsonObject
                try {
                    val cid = obj.getAsJsonPrimitive("cid").asString
                    // An absent key makes obj["w"] null, so the isJsonNull call throws and the
                    // catch below skips the entry.
                    val w = if (obj["w"].isJsonNull) null else obj.getAsJsonPrimitive("w").asInt
                    val h = if (obj["h"].isJsonNull) null else obj.getAsJsonPrimitive("h").asInt
                    val d = if (obj["d"].isJsonNull) {
                        null
                    } else {
                        // Hyphens are removed so that a hyphenated date also matches the yyyyMMdd
                        // pattern.
                        dateParser.parse(obj.getAsJsonPrimitive("d").asString.replace("-", ""))
                    }
                    result += RecentlyReadDto(cid, d, w, h)
                } catch (e: Throwable) {
                    Logger.INSTANCE.tag("CatalogService")
                    Logger.INSTANCE.d(e)
                }
            }
        }

        return result
    }
}
