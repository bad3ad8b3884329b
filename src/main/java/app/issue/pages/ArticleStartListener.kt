/*
 * Builds a Page from a page element's attributes and makes it the current page of the parser and
 * the article builder, then appends it to the parser's page list, which is created on first use;
 * the end listener clears it again.
 */
package app.issue.pages

import android.sax.StartElementListener
import app.article.json.ArticleBuilder
import issue.layout.IssueLayout
import issue.layout.Page
import issue.layout.PageRect
import org.xml.sax.Attributes

/**
 * Starts a page element: a new Page of the layout becomes the parser's current page and the page
 * the article builder fills.
 */
@Suppress("DEPRECATION")
class ArticleStartListener(
    val parser: IssuePageParser,
    val layout: IssueLayout,
    val builder: ArticleBuilder
) : StartElementListener {

    override fun start(attrs: Attributes) {
        val page = Page()
        page.layout = layout
        page.issue = layout.issue
        // PageNumber is required: a missing value throws a NullPointerException, a non-number a
        // NumberFormatException.
        page.pageNumber = attrs.getValue("PageNumber")!!.toInt()
        page.pageName = attrs.getValue("PageName")
        page.sectionName = attrs.getValue("Section")
        // The rect starts at the origin, so W=600 H=800 parses "0 0 600 800".
        page.rect = PageRect.parse("0 0 " + attrs.getValue("W") + " " + attrs.getValue("H"))
        val scales = attrs.getValue("ZoomScales")
        if (scales != null) {
            // " 100, 200" gives [100, 200]; any entry that is not an integer throws.
            page.zoomScales = scales.split(",").map { it.trim().toInt() }.toIntArray()
        }
        builder.layout = page
        builder.articles = ArrayList()
        parser.page = page
        val list = parser.pageList ?: ArrayList<Page>().also { parser.pageList = it }
        list.add(page)
    }
}
