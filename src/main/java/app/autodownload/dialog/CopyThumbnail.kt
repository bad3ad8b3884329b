/*
 * Cover cell whose bitmap is redrawn at its full size and given rounded corners before display.
 * Title and state-label visibility come from the caller, and the constructor always passes false
 * for the flag between them.
 */
package app.autodownload.dialog

import android.graphics.Bitmap
import app.account.IssueDetails
import app.newspaper.cover.CoverCell
import io.reactivex.rxjava3.disposables.CompositeDisposable

class CopyThumbnail(
    newspaper: IssueDetails,
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    showTitle: Boolean,
    showStateLabel: Boolean
) :
    CoverCell(
        newspaper, subscription, baseUrl, width, height,
        showTitle, false, showStateLabel
    ) {

    override fun transformBitmap(bitmap: Bitmap): Bitmap {
        // The source region covers the whole bitmap, so the size stays the same; only the rounded
        // corners change the output.
        val outbit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height)
        return roundCorners(outbit)
    }
}
