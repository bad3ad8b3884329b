/*
 * Builds an ArticleCollection from a JSON element, which must be an array or asJsonArray throws.
 */
package app.presenter

import app.article.ArticleCollection
import com.google.gson.JsonElement

object ParseJsonArray : (JsonElement) -> ArticleCollection {

    override fun invoke(element: JsonElement): ArticleCollection {
        return ArticleCollection.from(element.asJsonArray)
    }
}
