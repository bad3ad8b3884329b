package listeners

import android.view.View
import app.autodownload.dialog.MyLibraryItemThumbnail

/** A long press on a library grid thumbnail: the item handles it as a long click. */
class ThumbnailLongClickListener(private val item: MyLibraryItemThumbnail) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        item.bindView(view.context, view, true)
        return true
    }
}
