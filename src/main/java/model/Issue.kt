package model

import com.evsanor.pressreader.android.core.Service

/**
 * A radio issue: its sections of articles and the reading position in them (section index,
 * article index within the section, and the ids of the articles already opened).
 */
class Issue : RadioData {
    var service: Service? = null
    var issueId: String? = null
    var title: String? = null
    var masthead: String? = null
    val pages = HashMap<Int, IssuePage>()
    val sections = ArrayList<Section2>()
    var currentSection = 0
    var currentArticle = 0
    val openedArticles = ArrayList<String>()

    /** The publication of the issue, and whether the reader may play it without buying it. */
    var publication: com.evsanor.pressreader.android.core.catalog.Publication? = null
    var available = true

    fun isAvailable(): Boolean = available

    val lastSectionIndex: Int get() = sections.size - 1

    fun getLastArticleIndex(section: Int): Int = (sections.getOrNull(section)?.articles?.size ?: 0) - 1

    fun getArticle(section: Int, article: Int): Article? =
        sections.getOrNull(section)?.articles?.getOrNull(article)

    fun getCurrentArticle(): Article = sections[currentSection].articles[currentArticle]
}
