package app.issue.pages

import android.sax.EndElementListener
import app.account.ValueHolder
import app.article.json.ArticleBuilder
import issue.layout.AnalyticsEvent
import issue.layout.Link
import java.util.LinkedList

/**
 * Ends a page element: the page takes the articles and links read inside it, and unless regions
 * are skipped, the page's media regions wait in the parser until the layout is saved.
 */
class ArticleEndListener(
    val parser: IssuePageParser,
    val linkBuilder: Link.LinkBuilder,
    val skipRegions: Boolean,
    val regionHolder: ValueHolder<AnalyticsEvent.ArticleBuilder>,
    val builder: ArticleBuilder
) : EndElementListener {

    override fun end() {
        val page = parser.page ?: return
        page.articles = builder.articles ?: ArrayList()
        page.links = ArrayList(linkBuilder.links)
        linkBuilder.links.clear()
        val regions = regionHolder.value
        if (!skipRegions && regions != null && regions.regions.isNotEmpty()) {
            val pending = parser.pendingRegions ?: LinkedList<Any>().also { parser.pendingRegions = it }
            pending.addAll(regions.regions)
            regions.regions.clear()
        }
        builder.layout = null
        parser.page = null
    }
}
