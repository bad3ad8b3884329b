package app.catalog4

import app.comments2.CollectionCache
import app.di4.AppContainer
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import files.FileUtils
import io.reactivex.rxjava3.functions.Function
import java.io.FileNotFoundException

/**
 * Adds a collection made while offline to the cached collections (as a user collection of type
 * kind, under its offline id) and hands it on.
 */
class LoaderResultFunction(private val cache: CollectionCache, private val kind: Int) : Function<Any, Collection> {
    override fun apply(value: Any): Collection {
        val collection = value as Collection
        val cached = try {
            JsonParser.parseString(FileUtils.readAll(AppContainer.peekInstance().context.openFileInput("collections_cache")).toString()).asJsonArray
        } catch (e: FileNotFoundException) {
            JsonArray()
        }
        cached.add(JsonObject().apply {
            addProperty("offline_id", collection.offlineId)
            addProperty("name", collection.name)
            addProperty("isPublic", collection.isPublic)
            addProperty("type", kind)
        })
        cache.saveCollectionsCache(cached)
        return collection
    }
}
