package app.article

import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.google.gson.JsonArray

/**
 * The user's article collections, in the order the server lists them.
 */
class ArticleCollection(items: kotlin.collections.Collection<Collection> = emptyList()) : ArrayList<Collection>(items) {
    /** The profile the collections belong to, once known. */
    var profileId: String? = null

    /** The edition (publication cid) the collections were listed for. */
    var cid: String? = null

    companion object {
        @JvmStatic
        fun from(array: JsonArray): ArticleCollection =
            ArticleCollection(array.map { Collection(it.asJsonObject) })
    }
}
