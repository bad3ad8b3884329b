/*
 * Caches a fetched list of AdConfig objects as one JSON object with a config array, overwriting
 * the private file, then publishes the same list grouped by placement.
 */
package ads

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class ConfigSaver(private val repository: AdsRepository) :(Any)->Unit {
    override fun invoke(t: Any) {
        (t as List<*>).run {
            repository.context.openFileOutput(repository.configFileName, Context.MODE_PRIVATE).use {
                it.write(JsonObject().apply {
                    val configArray = JsonArray()
                    this@run.forEach {
                        configArray.add((it as AdConfig).toJson())
                    }
                    this.add("config", configArray)
                }.toString().toByteArray())
            }
            // Publishing after the write keeps the subject equal to what the file holds.
            repository.configSubject.onNext(this.groupBy { (it as AdConfig).placement } as Map<Placement, List<AdConfig>>)
        }
    }
}
