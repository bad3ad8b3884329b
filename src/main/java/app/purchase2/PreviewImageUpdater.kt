/*
 * A callback that sets each delivered bitmap as the image of the given preview holder.
 */
package app.purchase2

import android.graphics.Bitmap

class PreviewImageUpdater(
    private val holder: PublicationsViewModelContract.PreviewHolder
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        holder.image.setImageBitmap(bitmap)
    }
}
