/*
 * Placeholder cover cell built on an empty Publication, with title, state label and the other flag
 * all turned off.
 */
package app.autodownload.dialog

import android.graphics.Bitmap
import app.newspaper.cover.CoverCell
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.disposables.CompositeDisposable

class EmptyThumbnail(
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int
) : CoverCell(
    Publication(),
    subscription,
    baseUrl,
    width, height,
    false, false, false
) {
    override fun transformBitmap(bitmap: Bitmap): Bitmap {
        // Takes the full source area, so width and height are unchanged before the corners are
        // rounded.
        val outbit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height)
        return roundCorners(outbit)
    }
}
