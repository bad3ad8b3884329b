/*
 * NightEditionLoader is an Action that restores cached night-edition entries. It reads the JSON
 * under "data" in the "NightEditionStorage" shared preferences and parses it with the storage's
 * Gson into the list type from NightEditionStorageLoadType. The parsed list is handed to a
 * CatalogCallback bound to the cache.
 */
package app.catalog6

import com.evsanor.pressreader.android.core.catalog.NightEditionCache
import com.evsanor.pressreader.android.core.catalog.NightEditionStorageLoadType
import io.reactivex.rxjava3.functions.Action

class NightEditionLoader(val catalog: NightEditionCache) : Action {
    override fun run() {
        val catalog = catalog
        val internal = catalog.storage
        val listCatalogCallback = NightEditionCache.CatalogCallback(catalog)

        val context = internal.context
        // Mode 0 is Context.MODE_PRIVATE.
        val prefs = context.getSharedPreferences("NightEditionStorage", 0)
        val json = prefs.getString("data", null)
        // If nothing is stored, or if parsing yields null, the callback never runs.
        if (json != null) {
            val listEntityType = NightEditionStorageLoadType().type
            val entities: List<*>? = internal.gson.fromJson(json, listEntityType)
            if (entities != null) {
                listCatalogCallback.invoke(entities)
            }
        }
    }
}
