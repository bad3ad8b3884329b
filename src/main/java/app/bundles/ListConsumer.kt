/*
 * Dispatches by kind. Kinds 0 to 4 pass the value to the target as a function. Any other kind
 * casts the value to a Gson JsonElement and saves it through the target's collection cache.
 */
package app.bundles

import com.google.gson.JsonElement
import java.io.FileNotFoundException
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class ListConsumer<T : Any>(
    val target: Any?,
    val kind: Int
) : Consumer<T> {

    @Throws(FileNotFoundException::class)
    override fun accept(value: T) {
        when (kind) {
            1,0,2,3,4-> {
                (target as Function1<Any?, Any?>).invoke(value)
            }
            else -> {
                (target as app.comments2.CollectionCache).saveCollectionsCache((value as JsonElement))
            }
        }
    }
}
