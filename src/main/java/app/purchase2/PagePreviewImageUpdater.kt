/*
 * A function object that shows each bitmap it receives in the preview holder's image view.
 */
package app.purchase2

import android.graphics.Bitmap

class PagePreviewImageUpdater(
    private val holder: PublicationsViewModelContract.PreviewHolder
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        holder.image.setImageBitmap(bitmap)
    }
}
