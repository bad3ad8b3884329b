package issue.layout

import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.core.layout.expunges.Expunge
import storage.PageDatabase

/**
 * One page of an issue layout: its 1-based number, name and section, its size, zoom scales and the
 * articles and media elements placed on it.
 */
open class Page() {
    constructor(number: Int) : this() {
        this.number = number
    }

    @JvmField var number = 0
    /** The page's name (e.g. "A1", or its number): the page slider reads it as [id]. */
    var name: String?
        get() = id
        set(value) { id = value }
    @JvmField var section: String? = null
    @JvmField var issue: MyLibraryItem? = null
    @JvmField var layout: IssueLayout? = null
    @JvmField var rect: PageRect? = null
    @JvmField var zoomScales: IntArray? = null
    @JvmField var articles: MutableList<Article>? = null
    @JvmField var elements: MutableList<Any>? = null
    @JvmField var id: String? = null
    @JvmField var label: String? = null
    @JvmField var thumbnailSize: IntArray? = null
    @JvmField var links: List<Link>? = null
    /** The library item the page belongs to when it is a document's page. */
    @JvmField var document: MyLibraryItem? = null
    @JvmField var expunges: ArrayList<Expunge>? = null

    var pageNumber: Int
        get() = number
        set(value) { number = value }

    var pageName: String?
        get() = name
        set(value) { name = value }

    var sectionName: String?
        get() = section
        set(value) { section = value }

    val isFirst: Boolean
        get() = number == 1

    val isLast: Boolean
        get() = layout?.pages?.size == number

    val previous: Page?
        get() = layout?.getPage(number - 1)

    val next: Page?
        get() = layout?.getPage(number + 1)

    /** The zoom scales as stored in the pages table, e.g. "1,2,4". */
    fun zoomScalesText(): String = zoomScales?.joinToString(",") ?: ""

    /** Whether the page stands on the right of its spread: odd pages left to right, even ones right to left. */
    fun isRightHand(): Boolean = if (layout?.isRightToLeft() == true) number % 2 == 0 else number % 2 == 1

    /** Whether the spread this page starts is the issue's last one. */
    fun isLastSpread(): Boolean = number + 1 >= (layout?.pages?.size ?: 0)

    /** The first page, shown as the left half of its spread with nothing before it. */
    fun isLeftHalf(): Boolean = isFirst

    /** The last page, shown as the right half of its spread with nothing after it. */
    fun isRightHalf(): Boolean = isLast

    fun nextPage(): Page? = next

    fun previousPage(): Page? = previous

    /** The article with a block at x, y (page units), or null. */
    fun findArticleAt(x: Float, y: Float): Article? = articles?.firstOrNull { article ->
        article.rects.any { r -> r is PageRect && x >= r.left && x <= r.left + r.width && y >= r.top && y <= r.top + r.height }
    }

    /** Of the rects, the one nearest the viewport's top-left corner (offsets in view pixels at the zoom). */
    fun findNearestBlock(view: Any?, rects: List<PageRect>, zoom: Float, offsetX: Float, offsetY: Float): PageRect? {
        val x = Math.abs(offsetX) / zoom
        val y = Math.abs(offsetY) / zoom
        return rects.minByOrNull { r -> Math.hypot((r.left - x).toDouble(), (r.top - y).toDouble()) }
    }

    companion object {
        /** The size of the item's first page as stored in the pages table, or null. */
        @JvmStatic
        fun getPageRect(item: MyLibraryItem): PageRect? =
            PageDatabase.queryPages(item)?.use { c ->
                if (c.moveToFirst()) PageRect(0, 0, c.getInt(c.getColumnIndexOrThrow("width")),
                        c.getInt(c.getColumnIndexOrThrow("height"))) else null
            }

        @JvmStatic
        fun rectOf(item: MyLibraryItem): PageRect? = getPageRect(item)
    }

    fun getPreviousPage(): Page? = previous

    fun getNextPage(): Page? = next
}
