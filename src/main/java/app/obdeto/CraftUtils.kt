package app.obdeto

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.zubeteandroid.R

/** Builders of the bookmarks screen's pickers. */
object CraftUtils {

    /**
     * The picker of the bookmark collections of a profile; the picked one is shown by the bookmarks
     * screen. Modal pickers can't be dismissed by a tap outside.
     */
    fun newBookmarks(modal: Boolean, profile: String, collections: List<Collection>, selected: Collection?) =
        BookmarksPicker(modal, profile, collections, selected)

    class BookmarksPicker(
        private val modal: Boolean,
        private val profile: String,
        private val collections: List<Collection>,
        private val selected: Collection?
    ) {
        fun show(fragment: BookmarksFragment, fragmentManager: FragmentManager?) {
            val context = fragment.context ?: return
            val service = ServiceLocator.getService() ?: return
            AlertDialog.Builder(context)
                .setTitle(R.string.bookmarks)
                .setSingleChoiceItems(collections.map { it.name }.toTypedArray(), collections.indexOf(selected)) { dialog, which ->
                    dialog.dismiss()
                    fragment.showCollection(service, profile, collections[which])
                }
                .setCancelable(!modal)
                .show()
        }
    }
}
