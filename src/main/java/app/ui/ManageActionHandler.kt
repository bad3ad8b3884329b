/*
 * Serves both as an RxJava mapper and as an error consumer. apply returns the first element of the
 * object's "actions" array whose "name" is "manage"; accept logs any stream error.
 */
package app.ui

import logging.Logger
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class ManageActionHandler : Function<JsonElement, JsonObject>, Consumer<Throwable> {
    override fun apply(t: JsonElement): JsonObject {
        for (e in t.asJsonObject.getAsJsonArray("actions")) {
            val action = e.asJsonObject
            if ("manage" == action.get("name").asString) {
                return action
            }
        }
        // No matching action fails the stream, as RxJava does for a null mapper result.
        throw NullPointerException("The mapper function returned a null value.")
    }

    override fun accept(t: Throwable) {
        Logger.error(t)
    }

    companion object {
        val INSTANCE = ManageActionHandler()
        @JvmField
        val ERROR_INSTANCE = ManageActionHandler()
    }
}
