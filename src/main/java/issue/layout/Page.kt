package issue.layout

import app.consumers.MyLibraryItem

/**
 * One page of an issue layout: its 1-based number, name and section, its size, zoom scales and the
 * articles and media elements placed on it.
 */
class Page {
    @JvmField var number = 0
    @JvmField var name: String? = null
    @JvmField var section: String? = null
    @JvmField var issue: MyLibraryItem? = null
    @JvmField var layout: IssueLayout? = null
    @JvmField var rect: PageRect? = null
    @JvmField var zoomScales: IntArray? = null
    @JvmField var articles: MutableList<Article>? = null
    @JvmField var elements: MutableList<Any>? = null
    @JvmField var expunges: MutableList<Any>? = null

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
}
