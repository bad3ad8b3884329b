/*
 * Binding a holder clears the thumbnail of the view it holds.
 */
package ellatix

import android.view.View
import app.ui.ItemViewHolder
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView

class ThumbnailViewHolder(itemView: View) : ItemViewHolder(itemView) {
    /**
     * The cast throws ClassCastException unless itemView is a NewspaperThumbnailView.
     */
    override fun bind() {
        (itemView as NewspaperThumbnailView).clearThumbnail()
    }
}
