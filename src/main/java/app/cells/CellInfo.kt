package app.cells

import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * A cell of the channels list: a section header or a publication. viewType is the adapter's view
 * type of the cell, content() what the cell shows.
 */
sealed class CellInfo(val viewType: Int) {

    abstract fun content(): Any?

    data class Newspaper(val publication: Publication) : CellInfo(1) {
        override fun content(): Any? = publication.cid
    }

    data class Header(val title: String?) : CellInfo(2) {
        override fun content(): Any? = title
    }
}
