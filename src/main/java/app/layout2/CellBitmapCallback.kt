/*
 * Delivers a loaded bitmap to a search result interest cell, but only while the cell's tag still
 * equals the position captured when the load started.
 */
package app.layout2

import android.graphics.Bitmap
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell

class CellBitmapCallback(private val cell: SearchResultsInterestCell,
                         private val position: Int) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        if (cell.tag == position) cell.setBitmap(bitmap)
    }
}
