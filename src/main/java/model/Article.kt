package model

import app.xml.XmlNode
import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.Date

/**
 * One article as the radio and text-to-speech play it: the layout article it reads aloud (absent
 * for articles listed by a radio issue until their layout is loaded), the audio url when there is
 * a recording, and the headline fields the radio issue lists it by.
 */
class Article(val baseUrl: String?, val layout: issue.layout.Article?) {
    var articleId: String? = layout?.articleId
    var headline: String? = layout?.title
    var author: String? = layout?.authors?.firstOrNull()
    var subtitle: String? = null
    var sourcePath: String? = layout?.sourcePath
    var pageNumber: Int = 0
    var url: String? = null
    var date: Date? = layout?.issue?.date
    var publication: Publication? = null
    /** The radio issue the article is played from, when it comes from one. */
    var issue: Issue? = null
    var issueCid: String? = layout?.issue?.cid
    var issueTitle: String? = layout?.issue?.title
    @JvmField var imageUrl: String? = null
    /** The article's box on its page, which the thumbnail is scaled to fit. */
    @JvmField var bounds: android.graphics.Rect? = null
    var sectionName: String? = layout?.sectionName

    /** The title the radio shows for the article; empty when the layout's caption is to be used. */
    var radioTitle: String = ""
    var previewTitle: String? = layout?.title
    var dayMastheadUrl: String? = null
    var nightMastheadUrl: String? = null

    /** The id, title and issue date under the names the player's metadata reads them by. */
    val id: String? get() = articleId
    val title: String? get() = headline
    val issueDate: Date? get() = date

    /** The layout article under the names its callers use. */
    val article: issue.layout.Article? get() = layout
    val layoutArticle: issue.layout.Article? get() = layout

    /**
     * Builds an article from one <article> node of a radio issue answer; its attributes name the
     * id, headline, author, subtitle, source, page and audio url.
     */
    constructor(node: XmlNode, publication: Publication?, date: Date?) : this(null, null) {
        articleId = node.getAttribute("id")
        headline = node.getAttribute("headline")
        author = node.getAttribute("author")
        subtitle = node.getAttribute("subtitle")
        sourcePath = node.getAttribute("source")
        pageNumber = node.getAttribute("page-number")?.toIntOrNull() ?: 0
        url = node.getAttribute("audio-url")
        // The radio lists and shows the article by its headline.
        previewTitle = headline
        this.date = date
        this.publication = publication
    }
}
