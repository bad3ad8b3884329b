/*
 * Sets up SAX listeners on a pages element: each Page start adds a parsed page to pageList, and
 * the element's end writes that list to the database.
 */
package app.issue.pages

import android.sax.Element
import issue.layout.IssueLayout
import issue.layout.Page

@Suppress("DEPRECATION")
class PagesParser(issue: IssueLayout, pages: Element) {
    @JvmField
    var pageList: ArrayList<Page>? = null

    init {

        pages.setEndElementListener(PagesDbWriter(this));
        val page = pages.getChild("http://tempuri.org/", "Page")
        page.setStartElementListener(PageStartListener(this, issue, 0))
    }

}
