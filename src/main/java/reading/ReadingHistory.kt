/*
 * Stores the ids as one comma-joined preference string; the getter splits it and drops empty
 * parts, so an unset key gives an empty list.
 */
package reading

import android.content.Context
import issue.layout.Article

/** The articles opened last, newest first, kept between launches (at most MAX_SIZE ids). */
class ReadingHistory(context: Context) {

    private val prefs = context.getSharedPreferences("reading_history", Context.MODE_PRIVATE)

    val articleIds: List<String>
        get() = prefs.getString(KEY_IDS, "")!!.split(',').filter { it.isNotEmpty() }

    fun add(article: Article) {
        val id = article.articleId ?: return
        // Moves the id to the front without duplicates and trims the tail, e.g. [b,a] plus a gives
        // [a,b]; an article without an id is skipped.
        val ids = (listOf(id) + articleIds.filter { it != id }).take(MAX_SIZE)
        prefs.edit().putString(KEY_IDS, ids.joinToString(",")).apply()
    }

    companion object {
        private const val KEY_IDS = "article_ids"
        const val MAX_SIZE = 50
    }
}
