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
    @JvmField var name: String? = null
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
}
