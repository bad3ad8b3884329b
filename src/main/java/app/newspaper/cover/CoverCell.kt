/*
 * A cover cell that opens its issue through the favorites store and reshapes the cover bitmap.
 * transformBitmap scales the image to thumbnailSize wide with at least the cell height, then
 * roundCorners crops it from the top to the cell height and masks it with corners of cornerRadius.
 * Subclasses override transformBitmap and reuse roundCorners.
 */
package app.newspaper.cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import app.account.IssueDetails
import app.autodownload.dialog.NewspaperItemBase
import app.di4.AppContainer
import app.navigation.BaseRouter
import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class CoverCell(
    newspaper: IssueDetails,
    subscription: CompositeDisposable,
    baseUrl: String,
    thumbnailSize: Int,
    height: Int,
    showLabel: Boolean = false,
    showDate: Boolean = false,
    showKioskLabel: Boolean = false,
    mode: NewspaperFilter.Mode = NewspaperFilter.Mode.All
) :
    NewspaperItemBase(
        newspaper = newspaper,
        subscription = subscription,
        baseUrl = baseUrl,
        thumbnailSize = thumbnailSize,
        height = height,
        showLabel = showLabel,
        showDate = showDate,
        showKioskLabel = showKioskLabel,
        filterMode = mode
    ) {

    /**
     * Resolved once, when the cell is constructed, from the app container's resources.
     */
    private val cornerRadius =
        AppContainer.peekInstance().context.resources.getDimension(R.dimen.publications_cell_corner_radius)

    /** A tap on the cover opens its issue in the dialog router, on top of the screen the cover shows in. */
    override fun bindView(context: Context, view: View, landscape: Boolean) {
        // Without a router host or a dialog router the method returns and nothing opens.
        val fragment = BaseRouter.findRouterHost(context)?.getDialogRouter() ?: return
        AppContainer.peekInstance().favoritesStore.openIssueByDateAndService(
            fragment, newspaper.cid, newspaper.serviceName, newspaper.issueDate)
    }

    override fun transformBitmap(bitmap: Bitmap): Bitmap {

        // Keeps the aspect ratio at thumbnailSize width, so 400x600 at 200 gives 300 high; a
        // result below the cell height is raised to it, which stretches the image vertically.
        val newHeight = (thumbnailSize.toFloat() / bitmap.width * bitmap.height).toInt().let {
            if (it < height) height else it
        }

        return roundCorners(Bitmap.createScaledBitmap(bitmap, thumbnailSize, newHeight, false))
    }

    // Crops the bitmap to the cell height and clips it to rounded corners.
    fun roundCorners(bitmap: Bitmap): Bitmap {

        // Shadows the cell height with the smaller of it and the bitmap's own height, so the crop
        // never reaches past the bitmap.
        val height = if (bitmap.height <= height) bitmap.height else height

        val b = bitmap.width
        val t = 0
        val l = 0

        val bT = Bitmap.createBitmap(bitmap, l, t, b, height)

        val output = Bitmap.createBitmap(bT.width, bT.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bT.width, bT.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        // The opaque rounded rectangle is the mask: with SRC_IN the bitmap is drawn only where
        // that shape is opaque, leaving the corners transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bT, rect, rect, paint)

        // Detaches the output bitmap from the canvas before it is returned.
        canvas.setBitmap(null)

        return output
    }
}
