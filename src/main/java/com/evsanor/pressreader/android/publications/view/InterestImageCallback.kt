package com.evsanor.pressreader.android.publications.view

import app.layout2.CellBitmapCallback

/**
 * Loads an interest cell's image once its URL arrives; a null URL loads nothing.
 */
class InterestImageCallback(val cell: SearchResultsInterestCell, val tag: Int, val owner: PageBitmapLoader, val size: Int) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        p1?.let {
            // Skip results for a cell that was rebound meanwhile
            if (cell.tag == tag) {
                // The tag is passed on so the bitmap callback can check again that the cell was
                // not rebound.
                owner.listener?.loadPageBitmap(p1, size, CellBitmapCallback(cell, tag))
            }
        }
    }
}

/** The name the interest cells use for this callback. */
typealias InterestImageReceiver = InterestImageCallback
