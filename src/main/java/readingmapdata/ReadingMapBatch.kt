package readingmapdata

import com.google.gson.JsonElement

/**
 * The articles seen in one idle moment of a list: for each, how much of its text the preview
 * shows and how much of the screen its row covers. The reading map logs it as one batch.
 */
class ReadingMapBatch {
    class Entry(
        val articleId: String?,
        val textPortion: Float,
        val screenPortion: Float,
        val opened: Boolean,
        val sectionName: String?,
        val sectionId: String?,
        val payload: JsonElement?
    ) {
        override fun toString() = "$articleId:$textPortion/$screenPortion"
    }

    val entries = ArrayList<Entry>()

    fun addEntry(articleId: String?, textPortion: Float, screenPortion: Float, opened: Boolean, sectionName: String?, sectionId: String?, payload: JsonElement?) {
        entries.add(Entry(articleId, textPortion, screenPortion, opened, sectionName, sectionId, payload))
    }

    override fun toString() = entries.joinToString(prefix = "[", postfix = "]")
}
