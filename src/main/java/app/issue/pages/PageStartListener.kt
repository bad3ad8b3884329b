/*
 * Handles the start of a page-related XML element in one of two modes chosen by typeField. In mode
 * 0 the owner is a PagesParser and the target an IssueLayout: a Page is built from the element's
 * attributes and appended to the parser's list. In any other mode the owner holds the current
 * PageRange and the target is a range list: a new range records From and To and is appended. The
 * fields are untyped, so a mismatched owner or target fails at the cast.
 */
package app.issue.pages

import android.sax.StartElementListener
import app.account.ValueHolder
import app.pdf.PageRange
import issue.layout.IssueLayout
import issue.layout.Page
import issue.layout.PageRect
import org.xml.sax.Attributes

@Suppress("DEPRECATION")
class PageStartListener : StartElementListener {
    val field: Any?
    val target: Any?
    val typeField: Int
    constructor(owner: Any?, obj: Any?, type: Int) {
        typeField = type
        field = owner
        target = obj
    }
    override fun start(attrs: Attributes?) {
        when(typeField) {
            0->{
                val x = field as PagesParser
                val y = target as IssueLayout
                // The list is created lazily on the first page, so PagesDbWriter sees null when no
                // Page element occurred.
                if (x.pageList == null) x.pageList = arrayListOf<Page>()
                val p = Page()
                p.layout = y;
                val pagenum = attrs!!.getValue("PageNumber")
                p.pageNumber = pagenum!!.toInt()
                p.pageName = attrs.getValue("PageName")
                p.sectionName = attrs.getValue("Section")
                // Width and height become a rect anchored at the origin; W=1200 and H=1600 parse
                // as "0 0 1200 1600".
                p.rect = PageRect.parse("0 0 " + attrs.getValue("W") + " " + attrs.getValue("H"))
                val zm = attrs.getValue("ZoomScales")
                // ZoomScales is a comma-separated list of integers, so "100,200,400" gives [100,
                // 200, 400], and a missing attribute or a non-number throws.
                val ss = zm!!.split( ",")
                val scales = IntArray(ss.size)
                for (i in ss.indices) {
                    scales[i] = ss[i].toInt()
                }
                p.zoomScales = scales
                if (x.pageList != null) {
                    x.pageList!!.add(p)
                }
            }
            else->{
                val x2 = field as ValueHolder<PageRange>
                val y2 = target as MutableList<PageRange>
                // The holder keeps the latest range and the same object is added to the list, so a
                // later change through either one is seen by both.
                x2.value = PageRange()
                // A missing From or To attribute, or a non-numeric value, throws here.
                x2.value!!.from = attrs!!.getValue("From").toInt()
                x2.value!!.to = attrs.getValue("To").toInt()
                y2.add(x2.value!!)
            }
        }
    }
}
