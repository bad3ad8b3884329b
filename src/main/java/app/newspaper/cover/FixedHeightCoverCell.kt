/*
 * A cover cell whose bitmap shaping depends on the fixedHeightCovers UI setting: when it is set,
 * covers are scaled to the cell height with a minimum width. Otherwise CoverCell's width-based
 * scaling applies. Both paths finish in roundCorners, which crops to the cell height.
 */
package app.newspaper.cover

import android.graphics.Bitmap
import app.account.IssueDetails
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.rxjava3.disposables.CompositeDisposable

class FixedHeightCoverCell(newspaper: IssueDetails,
                           subscription: CompositeDisposable,
                           baseUrl: String,
                           thumbnailSize: Int,
                           height: Int,
                           showLabel: Boolean,
                           showDate: Boolean,
                           mode: NewspaperFilter.Mode = NewspaperFilter.Mode.All): CoverCell(
        newspaper = newspaper,
        subscription = subscription,
        baseUrl = baseUrl,
        thumbnailSize = thumbnailSize,
        height = height,
        showLabel = showLabel,
        showDate = showDate,
        mode = mode) {
    /** A featured row's cell: the featured flag shows the cover's label. */
    constructor(newspaper: IssueDetails, subscription: CompositeDisposable, baseUrl: String, thumbnailSize: Int,
                height: Int, mode: NewspaperFilter.Mode, featured: Boolean) :
        this(newspaper, subscription, baseUrl, thumbnailSize, height, featured, false, mode)

    /**
     * Read once at construction, so a later change to the setting leaves existing cells as they
     * were.
     */
    private val fixedHeight = AppContainer.peekInstance().appConfiguration.uiSettings.fixedHeightCovers

    // Scales the cover to the cell height; narrow covers are enlarged to at least 70% of the cell width.
    override fun transformBitmap(bitmap: Bitmap): Bitmap {
        return if (fixedHeight) {
            val factor: Float = height.toFloat() / bitmap.height
            var newWidth: Int = (bitmap.width * factor).toInt()
            var newHeight: Int = height
            // Width is not capped, so a wide cover can come out wider than thumbnailSize.
            val minWidth: Int = (thumbnailSize * 0.7).toInt()
            if (newWidth < minWidth) {
                // Example: height 300 and a 100x400 cover give width 75; with thumbnailSize 200
                // the minimum is 140, so height becomes 300*140/75 = 560, and roundCorners later
                // crops it back to 300 from the top.
                newHeight = (newHeight * (minWidth.toFloat()) / newWidth).toInt()
                newWidth = minWidth
            }
            val bmp = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
            roundCorners(bmp)
        } else {
            super.transformBitmap(bitmap)
        }
    }
}
