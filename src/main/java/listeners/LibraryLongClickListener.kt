package listeners

import android.view.View
import app.autodownload.dialog.MyLibraryItemThumbnail

/** A long press on a library row: the item handles it as a long click (selection in edit mode). */
class LibraryLongClickListener(private val item: MyLibraryItemThumbnail) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        item.bindView(view.context, view, true)
        return true
    }
}
